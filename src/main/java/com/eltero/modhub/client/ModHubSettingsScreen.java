/*
 * Settings screen with two toggles, one for Modrinth lookups and one for CurseForge lookups, plus
 * a back button. Each toggle writes the flipped flag through the shared service settings, clears
 * any earlier error and asks the service to refresh. A failed save stores a message that rendering
 * appends below the explanatory text and the service status. Rendering draws the panorama only
 * when no world is loaded, then a dark overlay, the title, the wrapped text and finally the
 * widgets.
 */
package com.eltero.modhub.client;

import com.eltero.modhub.core.CurseForgeAccess;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ModHubSettingsScreen extends Screen {
    private final Screen parent;
    /**
     * Shared singleton, so a change saved here is seen by every other screen that reads the same
     * service.
     */
    private final ModrinthService service = ModrinthService.get();
    private final PanoramaRenderer panorama =
            new PanoramaRenderer(TitleScreen.f_96716_);
    /**
     * Null means nothing to show; a failed save sets it and a successful one clears it.
     */
    private String error;

    public ModHubSettingsScreen(Screen parent) {
        super(Component.m_237113_("Configuración de Mod Hub"));
        this.parent = parent;
    }

    /**
     * Reads the stored flag each time, so calling it after a save makes the button show the new
     * value.
     */
    private Component label() {
        return Component.m_237113_("Consultar Modrinth: "
                + (service.settings().enabled() ? "Sí" : "No"));
    }

    @Override
    protected void m_7856_() {
        // Width is capped at 300 and keeps 16 px margins; a 250 px wide screen gives a 218 px
        // button at left 16.
        int width = Math.min(300, f_96543_ - 32);
        int left = (f_96543_ - width) / 2;
        m_142416_(new HubButton(left, 48, width, 22, label(),
                button -> {
                    try {
                        // Saving comes first: if it throws, the relabel and refresh are skipped
                        // and the button keeps its old text.
                        service.settings().save(
                                !service.settings().enabled());
                        button.m_93666_(label());
                        error = null;
                        service.refresh();
                    } catch (IOException | RuntimeException failure) {
                        error = "No se pudo guardar la opción.";
                    }
                }));
        // This label is computed once here, so unlike the Modrinth handler this one does not
        // relabel the button itself and calls m_232761_ instead.
        HubButton curseforge = m_142416_(new HubButton(
                left, 76, width, 22,
                Component.m_237113_(CurseForgeAccess.available()
                        ? "Consultar CurseForge: " + (service.settings()
                        .curseforgeEnabled() ? "Sí" : "No")
                        : "CurseForge: no disponible"), button -> {
            try {
                service.settings().saveCurseforge(
                        !service.settings().curseforgeEnabled());
                error = null;
                m_232761_();
                service.refresh();
            } catch (IOException failure) {
                error = "No se pudo guardar la opción.";
            }
        }));
        // The flag is set from the same availability check that picked the label.
        curseforge.f_93623_ = CurseForgeAccess.available();
        m_142416_(new HubButton(
                left, f_96544_ - 32, width, 22,
                Component.m_237113_("Volver"), button -> m_7379_()));
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY,
                       float partialTick) {
        // The panorama is only drawn outside of a world
        if (f_96541_.f_91073_ == null) {
            panorama.m_110003_(partialTick, 1.0F);
        }
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101416);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 18, 0xFF96CD70);
        String text = "Identifica archivos nuevos o actualizados y guarda "
                + "sus tipos para usarlos sin conexión. Solo envía huellas "
                + "de archivos; no sube los mods. Al desactivar, se conserva "
                + "la caché. Una consulta que ya esté en curso puede "
                + "terminar.";
        text += "\n\n" + service.snapshot().status();
        if (service.settings().warning() != null) {
            text += "\n" + service.settings().warning();
        }
        if (error != null) {
            text += "\n" + error;
        }
        // Lines start at y 110, 11 px apart, and stop past height minus 48, clear of the back
        // button at height minus 32; a 240 px tall screen fits 8 lines (110 through 187).
        int y = 110;
        for (FormattedCharSequence line : f_96547_.m_92923_(
                Component.m_237113_(text), Math.min(400, f_96543_ - 32))) {
            if (y > f_96544_ - 48) {
                break;
            }
            graphics.m_280364_(f_96547_, line, f_96543_ / 2, y, 0xFFEEEFEA);
            y += 11;
        }
        // Drawn last so the buttons sit above the overlay and text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
