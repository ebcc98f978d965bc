package net.minecraft.client.gui;

/** Stand-in (1.12.2): a one-line edit box; focus on click, characters and Backspace when focused. */
public class GuiTextField extends Gui {
    private final FontRenderer font;
    private final int x, y, width, height;
    private String text = "";
    private int maxLength = 32;
    private boolean focused;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** setMaxStringLength. */
    public void func_146203_f(int length) { maxLength = length; }
    /** setText. */
    public void func_146180_a(String value) { text = value.length() > maxLength ? value.substring(0, maxLength) : value; }
    /** getText. */
    public String func_146179_b() { return text; }
    /** updateCursorCounter. */
    public void func_146178_a() { }
    /** setFocused. */
    public void func_146195_b(boolean value) { focused = value; }
    /** isFocused. */
    public boolean func_146206_l() { return focused; }

    /** mouseClicked: focus follows the click. */
    public boolean func_146192_a(int mouseX, int mouseY, int button) {
        focused = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        return focused;
    }

    /** textboxKeyTyped: whether the box took the key. */
    public boolean func_146201_a(char character, int key) {
        if (!focused) return false;
        // Only Backspace edits and there is no cursor, so characters go to the end; the game's box
        // also handles arrows, Delete, Home, End and Ctrl shortcuts.
        if (key == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (character < ' ' || character == 127 || character == '\u00a7') return false;
        if (text.length() < maxLength) text += character;
        return true;
    }

    /** drawTextBox. */
    public void func_146194_f() { func_73731_b(font, font.func_78269_a(text, width - 8), x + 4, y + (height - 8) / 2, 0xE0E0E0); }
}
