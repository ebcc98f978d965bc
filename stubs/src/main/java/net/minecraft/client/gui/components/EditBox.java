/*
 * A reduced one-line text box: unlike the game's EditBox, it has no cursor or selection, so typing
 * only appends and Backspace only removes the last code point.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Stand-in (1.19.2, 1.20.1): a one-line text box. It takes focus on click; while focused it takes
 * characters and Backspace at the end of its text and tells its responder. It draws its text, or
 * the hint when empty; in 1.19.2 the suggestion after the text.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Consumer<String> responder;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** bordered */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    /** max length */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }
    /** text colour, uneditable colour */
    public void m_94202_(int color) { }
    public void m_94205_(int color) { }
    /** 1.20.1: hint */
    public void m_257771_(Component hint) { this.hint = hint; }
    /** 1.19.2: suggestion */
    public void m_94167_(String suggestion) { this.suggestion = suggestion; }
    /** 1.19.2: set focus */
    public void m_94178_(boolean focused) { m_93692_(focused); }
    /** responder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    /** tick (cursor blink) */
    public void m_94120_() { }

    /** set value */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        // The game returns false for a character it does not allow; this stub returns true for any
        // character while visible and focused.
        if (character >= ' ' && character != 127 && character != '§' && value.length() < maxLength) {
            value += character;
            changed();
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!f_93624_ || !m_93696_() || key != 259) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            changed();
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { return f_93624_ && within(mouseX, mouseY); }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = bordered ? m_252754_() + 4 : m_252754_();
        int y = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        String shown = font.m_92834_(value, bordered ? f_93618_ - 8 : f_93618_);
        if (value.isEmpty() && hint != null) graphics.m_280488_(font, hint.getString(), x, y, 0x707070);
        else graphics.m_280488_(font, shown, x, y, 0xE0E0E0);
        if (suggestion != null) graphics.m_280488_(font, suggestion, x + font.m_92895_(shown), y, 0x808080);
    }

    @Override protected void m_168797_(NarrationElementOutput output) { output.m_169146_(NarratedElementType.TITLE, m_6035_()); }

    private void changed() {
        if (responder != null) responder.accept(value);
    }
}
