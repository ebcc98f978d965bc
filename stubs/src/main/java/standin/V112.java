package standin;

import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.client.GuiModList;

/** Stand-in only: the 1.12.2 title screen and mod list. */
public final class V112 implements Version {
    @Override public Object title() { return new GuiMainMenu(); }
    @Override public Object modList(Object parent) { return new GuiModList((GuiScreen) parent); }
}
