package net.minecraftforge.fml.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

/** Stand-in (1.16.5): finds the config screen that a mod registered. */
public final class ConfigGuiHandler {
    private ConfigGuiHandler() {
    }

    public static Optional<BiFunction<Minecraft, Screen, Screen>> getGuiFactoryFor(ModInfo mod) {
        return ModList.get().getModContainerById(mod.getModId())
                .flatMap(container -> container.extension(ExtensionPoint.CONFIGGUIFACTORY));
    }
}
