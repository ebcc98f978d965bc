package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import standin.Frame;
import standin.HostScreen;

/**
 * Stand-in (1.19.2 and 1.20.1): a screen with its widgets. It draws them (render in 1.20.1, the
 * pose-stack render in 1.19.2), hands a click to the widget under the pointer (which then has the
 * focus), the wheel to the widget under the pointer, keys and typed characters to the focused
 * widget, and closes on Escape when it allows it.
 */
public abstract class Screen implements HostScreen {
    private static boolean controlDown;
    /** minecraft, font, width, height, title */
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    protected final Component f_96539_;
    private final List<GuiEventListener> screenChildren = new ArrayList<>();
    private final List<Renderable> screenRenderables = new ArrayList<>();
    private GuiEventListener screenFocus;

    protected Screen(Component title) { f_96539_ = title; }

    /** init */
    protected void m_7856_() { }

    /** add renderable widget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        screenChildren.add(widget);
        screenRenderables.add(widget);
        return widget;
    }

    /** rebuild widgets */
    protected void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    private void clearWidgets() {
        screenChildren.clear();
        screenRenderables.clear();
        screenFocus = null;
    }

    /** 1.20.1: render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable widget : screenRenderables) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** 1.19.2: render */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Renderable widget : screenRenderables) widget.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    /** 1.19.2: render background, a fill. */
    public void m_7333_(PoseStack pose) { }

    /** 1.19.2: fill */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) { }

    /** 1.19.2: centred string */
    public static void m_93208_(PoseStack pose, Font font, String text, int x, int y, int color) {
        font.m_92883_(pose, text, x - font.m_92895_(text) / 2, y, color);
    }

    /** 1.19.2: blit of the texture set in RenderSystem */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Frame.image(Frame.bound, pose.shiftX(x), pose.shiftY(y));
    }

    /** on close: no screen (the game, or its world) */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** should close on Escape */
    public boolean m_6913_() { return true; }

    /** is pause screen */
    public boolean m_7043_() { return true; }

    /** removed */
    public void m_7861_() { }

    /** tick */
    public void m_86600_() { }

    /** has Control down */
    public static boolean m_96637_() { return controlDown; }

    /** set focused: the old widget loses focus, the new one gets it */
    public void m_7522_(GuiEventListener widget) {
        if (screenFocus != null && screenFocus != widget) screenFocus.m_93692_(false);
        screenFocus = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /** mouse clicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener widget : List.copyOf(screenChildren)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (screenChildren.contains(widget)) m_7522_(widget);
                return true;
            }
        }
        return false;
    }

    /** key pressed */
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return screenFocus != null && screenFocus.m_7933_(key, scan, modifiers);
    }

    /** char typed */
    public boolean m_5534_(char character, int modifiers) {
        return screenFocus != null && screenFocus.m_5534_(character, modifiers);
    }

    /** mouse scrolled */
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        for (GuiEventListener widget : screenChildren) {
            if (widget.m_5953_(mouseX, mouseY)) return widget.m_6050_(mouseX, mouseY, amount);
        }
        return false;
    }

    @Override
    public void hostInit(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        clearWidgets();
        m_7856_();
    }

    @Override public void hostRemoved() { m_7861_(); }

    @Override
    public void hostRender(int mouseX, int mouseY) {
        if (Minecraft.m_91087_().version.equals("1.20.1")) m_88315_(new GuiGraphics(new PoseStack()), mouseX, mouseY, 0);
        else m_6305_(new PoseStack(), mouseX, mouseY, 0);
    }

    @Override public void hostTick() { m_86600_(); }
    @Override public void hostClick(int x, int y) { m_6375_(x, y, 0); }

    @Override
    public void hostKey(int code, boolean ctrl) {
        controlDown = ctrl;
        try {
            m_7933_(code, 0, ctrl ? 2 : 0);
        } finally {
            controlDown = false;
        }
    }

    @Override
    public void hostType(String text) {
        for (char character : text.toCharArray()) m_5534_(character, 0);
    }

    @Override public void hostScroll(int x, int y, int amount) { m_6050_(x, y, amount); }
}
