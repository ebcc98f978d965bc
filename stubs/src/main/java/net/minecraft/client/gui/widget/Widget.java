package net.minecraft.client.gui.widget;

import net.minecraft.util.text.ITextComponent;

/** Stand-in (1.16.5): a widget with a place, a message, active and visible flags and focus. */
public abstract class Widget {
    /** active, visible */
    public boolean field_230693_o_ = true, field_230694_p_ = true;
    protected final int x, y, width, height;
    protected ITextComponent message;
    protected boolean focused;

    protected Widget(int x, int y, int width, int height, ITextComponent message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void func_238482_a_(ITextComponent message) { this.message = message; }

    /** Stand-in only: whether a point lies on the shown widget. */
    protected boolean over(double px, double py) {
        return field_230694_p_ && px >= x && py >= y && px < x + width && py < y + height;
    }

    /** Stand-in only: what the screen hands to its widgets. */
    public abstract void draw();
    public boolean click(double px, double py) { return field_230693_o_ && over(px, py); }
    public boolean key(int code) { return false; }
    public boolean type(char c) { return false; }
    public void focus(boolean focused) { this.focused = focused; }
}
