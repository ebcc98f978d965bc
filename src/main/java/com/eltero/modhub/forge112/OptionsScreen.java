/*
 * Options screen that toggles the Modrinth lookup and, when CurseForgeAccess.available() is true,
 * the CurseForge lookup, saving each change through ModHub.identification and then calling its
 * refresh(); below the buttons it shows a wrapped privacy note followed by any save error.
 */
package com.eltero.modhub.forge112;

import com.eltero.modhub.core.CurseForgeAccess;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class OptionsScreen extends GuiScreen {
    private final GuiScreen parent;
    private String error = "";
    public OptionsScreen(GuiScreen parent) { this.parent = parent; }
    @Override public void func_73866_w_() {
        this.field_146292_n.clear();
        // The label shows the saved state, so a toggle rebuilds the buttons to update it.
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 130, 48, 260, 20, "Consultar Modrinth: " + (ModHub.identification.settings().enabled() ? "Sí" : "No")));
        GuiButton curseforge = new GuiButton(1, this.field_146294_l / 2 - 130, 76, 260, 20, "CurseForge: no disponible");
        // Stays disabled unless CurseForgeAccess.available() returns true.
        curseforge.field_146124_l = CurseForgeAccess.available();
        this.field_146292_n.add(curseforge);
        this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 100, this.field_146295_m - 30, 200, 20, "Volver"));
    }
    @Override protected void func_146284_a(GuiButton button) {
        try {
            // Saves the inverse of the current setting, refreshes identification, clears any
            // earlier error and rebuilds the buttons so the label matches.
            if (button.field_146127_k == 0) { ModHub.identification.settings().save(!ModHub.identification.settings().enabled()); ModHub.identification.refresh(); this.error = ""; func_73866_w_(); }
            // Availability is checked again, so this branch does nothing while CurseForge is
            // unavailable; the label is not rebuilt after a toggle.
            if (button.field_146127_k == 1 && CurseForgeAccess.available()) { ModHub.identification.settings().saveCurseforge(!ModHub.identification.settings().curseforgeEnabled()); ModHub.identification.refresh(); this.error = ""; }
            if (button.field_146127_k == 2) this.field_146297_k.func_147108_a(this.parent);
        } catch (IOException failure) { this.error = "No se pudo guardar la opción."; }
    }
    @Override protected void func_73869_a(char character, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(this.parent); else super.func_73869_a(character, key); }
    @Override public void func_73863_a(int x, int y, float partial) {
        func_146276_q_();
        func_73732_a(this.field_146289_q, "Configuración de Mod Hub", this.field_146294_l / 2, 16, 0x96CD70);
        int lineY = 110;
        for (String line : this.field_146289_q.func_78271_c("Las consultas se realizan en segundo plano. Se envían huellas de archivos, no los JAR ni rutas personales. La caché permite consultar resultados sin conexión. " + CurseForgeAccess.reason() + " " + error, Math.max(60, this.field_146294_l - 40))) {
            if (lineY > this.field_146295_m - 45) break;
            func_73732_a(this.field_146289_q, line, this.field_146294_l / 2, lineY, 0xEEEEEE);
            lineY += 11;
        }
        super.func_73863_a(x, y, partial);
    }
}
