package net.minecraft.client.gui;

/** Stand-in (1.12.2): a button; it presses when enabled, visible and under the pointer. */
public class GuiButton extends Gui {
    /** id, displayString, enabled, visible. */
    public int field_146127_k;
    public String field_146126_j;
    public boolean field_146124_l = true, field_146125_m = true;
    final int x, y, width, height;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146127_k = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.field_146126_j = text;
    }

    boolean pressed(int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    void draw(FontRenderer font) {
        // Only the label is drawn, white even when disabled; the game also draws the button's
        // texture.
        if (field_146125_m) func_73732_a(font, field_146126_j, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
