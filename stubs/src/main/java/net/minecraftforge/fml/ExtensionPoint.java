package net.minecraftforge.fml;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;

/** Stand-in (1.16.5): the keys of extension points. */
public final class ExtensionPoint<T> {
    /**
     * Forge also defines DISPLAYTEST, RESOURCEPACK.
     */
    public static final ExtensionPoint<BiFunction<Minecraft, Screen, Screen>> CONFIGGUIFACTORY = new ExtensionPoint<>();
}
