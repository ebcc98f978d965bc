package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in (1.20.1): a box whose contents scroll with the wheel (and Up/Down when focused). The
 * contents are drawn moved up by the scroll amount and clipped to the box.
 */
public abstract class AbstractScrollWidget extends AbstractWidget {
    private double scrolled;

    public AbstractScrollWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** scroll amount */
    protected double m_239030_() { return scrolled; }

    /** set scroll amount, kept between 0 and the contents' overflow */
    protected void m_240206_(double amount) {
        scrolled = Math.max(0, Math.min(amount, Math.max(0, m_239019_() - (f_93619_ - 4))));
    }

    /** inner height */
    protected abstract int m_239019_();
    /** pixels one wheel step scrolls */
    protected abstract double m_239725_();
    /** render contents */
    protected abstract void m_239197_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
    /** render background */
    protected void m_240048_(GuiGraphics graphics) { }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_240048_(graphics);
        graphics.standinClip(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, (float) -scrolled, 0);
        m_239197_(graphics, mouseX, mouseY + (int) scrolled, partialTick);
        graphics.m_280168_().m_85849_();
        graphics.standinUnclip();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        if (!f_93624_) return false;
        m_240206_(scrolled - amount * m_239725_());
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { return f_93624_ && within(mouseX, mouseY); }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key != 264 && key != 265) return false;
        m_240206_(scrolled + (key == 264 ? m_239725_() : -m_239725_()));
        return true;
    }
}
