/*
 * The title screen here has just the Mods button; the game's title screen adds several others.
 */
package net.minecraft.client.gui;

import net.minecraftforge.fml.client.GuiModList;

/** Stand-in (1.12.2): the title screen, with the Mods button. */
public class GuiMainMenu extends GuiScreen {
    @Override public void func_73866_w_() {
        field_146292_n.add(new GuiButton(6, field_146294_l / 2 - 100, field_146295_m / 4 + 48, 200, 20, "Mods"));
    }

    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 6) field_146297_k.func_147108_a(new GuiModList(this));
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73732_a(field_146289_q, "Minecraft 1.12.2", field_146294_l / 2, 30, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
