/*
 * Lets the user override the detected type of one mod, one button per ModType, saving the choice
 * through ModHub.overrides keyed by mod id and display version and returning to the parent screen.
 * Save failures keep the screen open with a message drawn near the bottom.
 */
package com.eltero.modhub.forge112;

import com.eltero.modhub.core.ModType;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.ModContainer;

import org.lwjgl.input.Keyboard;

final class TypeScreen extends GuiScreen {
    private final GuiScreen parent; private final ModContainer mod; private String error = "";
    TypeScreen(GuiScreen parent, ModContainer mod) { this.parent = parent; this.mod = mod; }
    /**
     * Buttons take the ModType ordinal as their id and stack 24 pixels apart from y = 40; the ALL
     * entry is labelled as automatic detection.
     */
    @Override public void func_73866_w_() { this.field_146292_n.clear(); int y = 40; for (ModType type : ModType.values()) { this.field_146292_n.add(new GuiButton(type.ordinal(), this.field_146294_l / 2 - 110, y, 220, 20, type == ModType.ALL ? "Detección automática" : type.label)); y += 24; } this.field_146292_n.add(new GuiButton(99, this.field_146294_l / 2 - 110, this.field_146295_m - 30, 220, 20, "Volver")); }
    @Override protected void func_146284_a(GuiButton button) {
        // The back button is handled first, so id 99 never reaches the ModType lookup.
        if (button.field_146127_k == 99) { this.field_146297_k.func_147108_a(this.parent); return; }
        // Id 0 saves null, the automatic detection case; any other id selects the ModType with
        // that ordinal, and the screen closes only after a successful save.
        try { ModHub.overrides.save(mod.getModId(), mod.getDisplayVersion(), button.field_146127_k == 0 ? null : ModType.values()[button.field_146127_k]); this.field_146297_k.func_147108_a(this.parent); }
        catch (IOException failure) { this.error = "No se pudo guardar la corrección."; }
    }
    @Override protected void func_73869_a(char character, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(this.parent); else super.func_73869_a(character, key); }
    @Override public void func_73863_a(int x, int y, float partial) { func_146276_q_(); func_73732_a(this.field_146289_q, "Corregir tipo: " + mod.getName(), this.field_146294_l / 2, 15, 0x96CD70); func_73732_a(this.field_146289_q, error, this.field_146294_l / 2, this.field_146295_m - 44, 0xFFAAAA); super.func_73863_a(x, y, partial); }
}
