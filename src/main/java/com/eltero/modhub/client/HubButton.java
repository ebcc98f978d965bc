/*
 * Draws a custom button: a dark framed rectangle with a gradient fill whose colors and border
 * change while the pointer hovers, then up to two wrapped lines of its label centered inside. The
 * constructor hands everything to Button unchanged, and the render override replaces the stock
 * drawing.
 */
package com.eltero.modhub.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class HubButton extends Button {

    HubButton(int x, int y, int width, int height, Component text, OnPress action) {
        super(x, y, width, height, text, action, f_252438_);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        boolean hovered = m_198029_();
        int border = hovered ? 0xFF8DBD69 : 0xFF696D70;

        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xEE0D1011);
        graphics.m_280024_(x + 2, y + 2, x + f_93618_ - 2, y + f_93619_ - 2,
                hovered ? 0xEA394A32 : 0xEA34383A, hovered ? 0xEA202D1D : 0xEA1C2022);
        graphics.m_280637_(x + 1, y + 1, f_93618_ - 2, f_93619_ - 2, border);
        graphics.m_280656_(x + 3, x + f_93618_ - 4, y + 2, 0x557D8384);

        Font font = Minecraft.m_91087_().f_91062_;
        // Wrapping leaves 5 pixels of margin on each side but never goes below 12; a 100-wide
        // button wraps at 90.
        List<FormattedCharSequence> lines = font.m_92923_(m_6035_(), Math.max(12, f_93618_ - 10));
        int visible = Math.min(2, lines.size());
        // Centers the shown lines vertically: with height 20 and two 9-pixel lines, the text
        // starts at y + 1 + 1.
        int ly = y + (f_93619_ - visible * font.f_92710_) / 2 + 1;
        int color = f_93623_ ? 0xFFF3F3F0 : 0xFF838787;
        for (int i = 0; i < visible; i++) {
            graphics.m_280364_(font, lines.get(i), x + f_93618_ / 2, ly, color);
            ly += font.f_92710_;
        }
    }
}
