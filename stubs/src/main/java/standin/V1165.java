package standin;

import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.fml.client.gui.screen.ModListScreen;

/** Stand-in only: the 1.16.5 title screen and the game's mod list. */
public final class V1165 implements Version {
    @Override public Object title() { return new MainMenuScreen(); }
    @Override public Object modList(Object parent) { return new ModListScreen((Screen) parent); }
}
