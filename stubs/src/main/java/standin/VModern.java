package standin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.gui.ModListScreen;

/** Stand-in only: the 1.19.2 and 1.20.1 title screen and Forge's mod list. */
public final class VModern implements Version {
    @Override public Object title() { return new TitleScreen(); }

    @Override public Object modList(Object parent) { return new ModListScreen((Screen) parent); }
}
