package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Stand-in (1.19.2, 1.20.1): a widget with a box, a message, and active, visible and focus state. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width, height */
    protected int f_93618_, f_93619_;
    /** active, visible */
    public boolean f_93623_ = true, f_93624_ = true;
    private int widgetX, widgetY;
    private Component widgetMessage;
    private boolean widgetHovered, widgetFocused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        widgetX = x;
        widgetY = y;
        f_93618_ = width;
        f_93619_ = height;
        widgetMessage = message;
    }

    /** getX, getY, getWidth, getHeight */
    public int m_252754_() { return widgetX; }
    public int m_252907_() { return widgetY; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }

    /** setMessage, getMessage */
    public void m_93666_(Component message) { widgetMessage = message; }
    public Component m_6035_() { return widgetMessage; }

    /** hovered or focused */
    public boolean m_198029_() { return widgetHovered || widgetFocused; }

    @Override public void m_93692_(boolean focused) { widgetFocused = focused; }
    @Override public boolean m_93696_() { return widgetFocused; }

    @Override public boolean m_5953_(double mouseX, double mouseY) { return f_93623_ && f_93624_ && within(mouseX, mouseY); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        widgetHovered = within(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** Narration of the widget (nothing here reads it). */
    protected abstract void m_168797_(NarrationElementOutput output);

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !within(mouseX, mouseY)) return false;
        standinClick(mouseX, mouseY);
        return true;
    }

    /** Stand-in only: a left click on the widget. */
    protected void standinClick(double mouseX, double mouseY) { }

    /** Stand-in only: the point is in the widget's box. */
    protected boolean within(double mouseX, double mouseY) {
        return mouseX >= widgetX && mouseY >= widgetY && mouseX < widgetX + f_93618_ && mouseY < widgetY + f_93619_;
    }
}
