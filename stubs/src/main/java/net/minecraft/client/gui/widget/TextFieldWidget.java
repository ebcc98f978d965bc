package net.minecraft.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;
import standin.Frame;

/**
 * Stand-in (1.16.5): an edit box. A click focuses it (a click elsewhere unfocuses it); when
 * focused it takes characters and Backspace and calls its responder; it draws its text, or its
 * suggestion when empty.
 */
public class TextFieldWidget extends Widget {
    private String text = "", suggestion;
    private int max = 32;
    private Consumer<String> responder;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent message) {
        super(x, y, width, height, message);
    }

    /** setMaxStringLength */
    public void func_146203_f(int max) { this.max = max; }
    /** setSuggestion */
    public void func_195612_c(String suggestion) { this.suggestion = suggestion; }
    /** setText */
    public void func_146180_a(String text) { this.text = text.length() > max ? text.substring(0, max) : text; }
    /** setResponder */
    public void func_212954_a(Consumer<String> responder) { this.responder = responder; }
    /** tick (the cursor blink) */
    public void func_146178_a() { }
    /** setFocused */
    public void func_146195_b(boolean focused) { this.focused = focused; }

    @Override public void draw() {
        if (!field_230694_p_) return;
        Frame.text(text.isEmpty() ? suggestion : text, x + 4, y + (height - 8) / 2);
    }

    @Override public boolean click(double px, double py) {
        focused = over(px, py);
        return focused;
    }

    @Override public boolean key(int code) {
        if (!editable() || code != 259) return false;
        if (!text.isEmpty()) changed(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
        return true;
    }

    @Override public boolean type(char c) {
        if (!editable() || c < ' ') return false;
        if (text.length() < max) changed(text + c);
        return true;
    }

    private boolean editable() { return focused && field_230694_p_ && field_230693_o_; }

    private void changed(String value) {
        text = value;
        if (responder != null) responder.accept(value);
    }
}
