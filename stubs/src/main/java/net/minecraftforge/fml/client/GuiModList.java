package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

/** Stand-in (1.12.2): the loader's mod list, a plain screen with its title (the mod replaces it). */
public class GuiModList extends GuiScreen {
    public GuiModList(GuiScreen mainMenu) { }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73732_a(field_146289_q, "Mods", field_146294_l / 2, 16, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
