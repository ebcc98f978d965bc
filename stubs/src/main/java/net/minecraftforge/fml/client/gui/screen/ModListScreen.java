package net.minecraftforge.fml.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

/** Stand-in (1.16.5): the game's mod list, a plain screen showing its title; closing returns to the parent. */
public class ModListScreen extends Screen {
    private final Screen parent;

    public ModListScreen(Screen parent) {
        super(new StringTextComponent("Mods"));
        this.parent = parent;
    }

    @Override public void func_230430_a_(MatrixStack pose, int mouseX, int mouseY, float partial) {
        func_238471_a_(pose, field_230712_o_, title.getString(), field_230708_k_ / 2, 16, 0xFFFFFF);
        super.func_230430_a_(pose, mouseX, mouseY, partial);
    }

    @Override public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
}
