package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;
import standin.Frame;
import standin.HostScreen;
import standin.Text;

/**
 * Stand-in (1.16.5): a screen with its widgets. A click goes to the widget under the pointer,
 * which takes the focus and becomes the screen's listener; keys and typed characters go to the
 * listener; Escape closes a screen that allows it.
 */
public abstract class Screen implements HostScreen {
    private static final FontRenderer FONT = new FontRenderer();
    private static boolean control;
    protected final ITextComponent title;
    /** minecraft, width, height, font */
    public Minecraft field_230706_i_;
    public int field_230708_k_, field_230709_l_;
    protected FontRenderer field_230712_o_;
    private final List<Widget> widgets = new ArrayList<>();
    private Widget listener;

    protected Screen(ITextComponent title) { this.title = title; }

    /** init */
    protected void func_231160_c_() { }
    /** addButton */
    protected <T extends Widget> T func_230480_a_(T widget) {
        widgets.add(widget);
        return widget;
    }
    /** render: draws the widgets */
    public void func_230430_a_(MatrixStack pose, int mouseX, int mouseY, float partial) {
        for (Widget widget : widgets) widget.draw();
    }
    /** renderBackground */
    public void func_230446_a_(MatrixStack pose) { }
    /** tick */
    public void func_231023_e_() { }
    /** onClose */
    public void func_231175_as__() { field_230706_i_.func_147108_a((Screen) null); }
    /** onClose/removed, when another screen replaces this one */
    public void func_231164_f_() { }
    /** isPauseScreen */
    public boolean func_231177_au__() { return true; }
    /** Stand-in only: whether Escape closes this screen. */
    protected boolean closesOnEscape() { return true; }
    /** hasControlDown */
    public static boolean func_231172_r_() { return control; }

    /** mouseClicked */
    public boolean func_231044_a_(double x, double y, int button) {
        Widget hit = null;
        for (Widget widget : new ArrayList<>(widgets)) if (hit == null && widget.click(x, y)) hit = widget;
        for (Widget widget : widgets) widget.focus(widget == hit);
        listener = hit;
        return hit != null;
    }
    /** mouseScrolled */
    public boolean func_231043_a_(double x, double y, double delta) { return false; }
    /** keyPressed */
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        if (key == 256 && closesOnEscape()) {
            func_231175_as__();
            return true;
        }
        return listener != null && listener.key(key);
    }
    /** charTyped */
    public boolean func_231042_a_(char c, int modifiers) {
        return listener != null && listener.type(c);
    }
    /** setListener: the child that gets keys and typed characters */
    public void func_231035_a_(Widget widget) { listener = widget; }

    /** fill (fills are not kept) */
    public static void func_238467_a_(MatrixStack pose, int x1, int y1, int x2, int y2, int color) { }
    /** drawCenteredString */
    public static void func_238471_a_(MatrixStack pose, FontRenderer font, String text, int x, int y, int color) {
        font.func_238421_b_(pose, text, x - Text.width(text) / 2, y, color);
    }
    /** blit of the bound texture */
    public static void func_238463_a_(MatrixStack pose, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Frame.image(Frame.bound, x, y);
    }

    @Override public void hostInit(Minecraft minecraft, int width, int height) {
        field_230706_i_ = minecraft;
        field_230712_o_ = FONT;
        field_230708_k_ = width;
        field_230709_l_ = height;
        widgets.clear();
        listener = null;
        func_231160_c_();
    }
    @Override public void hostRemoved() { func_231164_f_(); }
    @Override public void hostRender(int mouseX, int mouseY) { func_230430_a_(new MatrixStack(), mouseX, mouseY, 0f); }
    @Override public void hostTick() { func_231023_e_(); }
    @Override public void hostClick(int x, int y) { func_231044_a_(x, y, 0); }
    @Override public void hostKey(int code, boolean ctrl) {
        control = ctrl;
        try {
            func_231046_a_(code, 0, ctrl ? 2 : 0);
        } finally {
            control = false;
        }
    }
    @Override public void hostType(String text) {
        for (char c : text.toCharArray()) func_231042_a_(c, 0);
    }
    @Override public void hostScroll(int x, int y, int amount) { func_231043_a_(x, y, amount); }
}
