/*
 * Only the Mods button is made; the game's title screen also adds Singleplayer, Multiplayer,
 * Options and Quit buttons.
 */
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.client.gui.screen.ModListScreen;

/** Stand-in (1.16.5): the title screen, with its Mods button; Escape does not close it. */
public class MainMenuScreen extends Screen {
    public MainMenuScreen() { super(new StringTextComponent("Minecraft 1.16.5")); }

    @Override protected void func_231160_c_() {
        func_230480_a_(new Button(field_230708_k_ / 2 - 100, field_230709_l_ / 4 + 72, 200, 20,
                new StringTextComponent("Mods"), b -> field_230706_i_.func_147108_a(new ModListScreen(this))));
    }

    @Override public void func_230430_a_(MatrixStack pose, int mouseX, int mouseY, float partial) {
        func_238471_a_(pose, field_230712_o_, title.getString(), field_230708_k_ / 2, 30, 0xFFFFFF);
        super.func_230430_a_(pose, mouseX, mouseY, partial);
    }

    @Override protected boolean closesOnEscape() { return false; }
}
