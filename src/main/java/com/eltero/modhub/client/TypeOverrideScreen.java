/*
 * Lets the user pick a type for one mod, or reset to detection, and returns to the list screen.
 * Every choice goes through parent.saveType with the mod id and version; null means the manual
 * override is removed. On success the screen closes back to the parent. On failure the error is
 * logged and a red message is drawn near the bottom, and the screen stays open so it can be read.
 */
package com.eltero.modhub.client;

import com.mojang.logging.LogUtils;
import com.eltero.modhub.core.ModType;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class TypeOverrideScreen extends Screen {
    private final ModHubScreen parent;
    private final ModRow row;
    private final PanoramaRenderer panorama =
            new PanoramaRenderer(TitleScreen.f_96716_);
    private String error;

    TypeOverrideScreen(ModHubScreen parent, ModRow row) {
        super(Component.m_237113_("Corregir tipo"));
        this.parent = parent;
        this.row = row;
    }

    @Override
    protected void m_7856_() {
        int width = Math.min(300, f_96543_ - 32);
        int left = (f_96543_ - width) / 2;
        // The six buttons take 144 px (6 × 24) and are centred vertically but never start above
        // 44, leaving room for the title and mod name; a 240 px tall screen starts at 48.
        int y = Math.max(44, (f_96544_ - 144) / 2);
        // Buttons appear in this fixed order.
        for (ModType type : new ModType[] {
                ModType.CLIENT, ModType.SERVER,
                ModType.BOTH, ModType.UNKNOWN
        }) {
            m_142416_(ModHubScreen.vanillaButton(
                    left, y, width, 20,
                    Component.m_237113_(type.label), button -> save(type)));
            y += 24;
        }
        // A null type removes the manual override
        m_142416_(ModHubScreen.vanillaButton(
                left, y, width, 20,
                Component.m_237113_("Restablecer detección"),
                button -> save(null)));
        m_142416_(ModHubScreen.vanillaButton(
                left, y + 24, width, 20,
                Component.m_237113_("Volver"), button -> m_7379_()));
    }

    private void save(ModType type) {
        try {
            parent.saveType(row.info().getModId(), row.version(), type);
            // Reached only when saving succeeds; a failure keeps this screen open.
            m_7379_();
        } catch (IOException | RuntimeException exception) {
            LogUtils.getLogger().warn("No se pudo guardar el tipo de {}",
                    row.info().getModId(), exception);
            error = "No se pudo guardar. Revisa los permisos de la carpeta config.";
        }
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY,
                       float partialTick) {
        if (f_96541_.f_91073_ == null) {
            panorama.m_110003_(partialTick, 1.0F);
        }
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101416);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFF96CD70);
        graphics.m_280137_(f_96547_, f_96547_.m_92834_(
                row.name(), f_96543_ - 32), f_96543_ / 2, 26, 0xFFEEEFEA);
        // The error is drawn after the widgets so it appears on top of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (error != null) {
            // Wrapped to the width minus 24, starting 32 px above the bottom, 10 px per line.
            int y = f_96544_ - 32;
            for (FormattedCharSequence line : f_96547_.m_92923_(
                    Component.m_237113_(error), f_96543_ - 24)) {
                graphics.m_280364_(
                        f_96547_, line, f_96543_ / 2, y, 0xFFFF9990);
                y += 10;
            }
        }
    }
}
