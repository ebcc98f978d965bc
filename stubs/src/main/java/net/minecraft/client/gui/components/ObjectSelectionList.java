package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Stand-in (1.20.1): a list of rows of one height, laid out from the list's top less the scroll
 * amount and clipped to the list. A click goes to the row under it; the wheel scrolls; Up and Down
 * move the selection while the list has focus.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    private final List<E> rows = new ArrayList<>();
    private final int areaWidth, areaTop, areaBottom, itemHeight;
    private int areaLeft;
    private double scrolled;
    private E chosen;
    private boolean areaFocused;
    /** Stand-in: a drawing flag the mod sets; nothing here reads it. */
    protected boolean f_93394_ = true;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.areaWidth = width;
        this.areaTop = top;
        this.areaBottom = bottom;
        this.itemHeight = itemHeight;
    }

    /** Drawing flags the mod sets; nothing here reads them. */
    public void m_93488_(boolean value) { }
    public void m_93496_(boolean value) { }
    public void m_93471_(boolean value) { }

    /** set left position */
    public void m_93507_(int left) { areaLeft = left; }
    public int getWidth() { return areaWidth; }
    public int getRight() { return areaLeft + areaWidth; }

    /** clear entries */
    protected void m_93516_() {
        rows.clear();
        chosen = null;
    }

    /** add entry */
    protected int m_7085_(E entry) {
        rows.add(entry);
        return rows.size() - 1;
    }

    /** children */
    public List<E> m_6702_() { return rows; }

    /** set selected */
    public void m_6987_(E entry) { chosen = entry; }

    /** scroll amount; set scroll amount, kept between 0 and the rows' overflow */
    public double m_93517_() { return scrolled; }
    public void m_93410_(double amount) {
        scrolled = Math.max(0, Math.min(amount, Math.max(0, rows.size() * itemHeight - (areaBottom - areaTop - 4))));
    }

    /** row width, row left, scroll bar position */
    public int m_5759_() { return 220; }
    public int m_5747_() { return areaLeft + areaWidth / 2 - m_5759_() / 2 + 2; }
    protected int m_5756_() { return areaLeft + areaWidth - 6; }

    private int rowTop(int index) { return areaTop + 4 - (int) scrolled + index * itemHeight; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.standinClip(areaLeft, areaTop, areaLeft + areaWidth, areaBottom);
        for (int i = 0; i < rows.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < areaTop || top > areaBottom) continue;
            boolean hovered = m_5953_(mouseX, mouseY) && rowAt(mouseX, mouseY) == rows.get(i);
            rows.get(i).m_6311_(graphics, i, top, m_5747_(), m_5759_(), itemHeight - 4, mouseX, mouseY, hovered, partialTick);
        }
        graphics.standinUnclip();
    }

    private E rowAt(double mouseX, double mouseY) {
        int index = (int) Math.floor((mouseY - areaTop - 4 + scrolled) / itemHeight);
        boolean inRow = mouseX >= m_5747_() && mouseX < m_5747_() + m_5759_();
        return inRow && mouseY >= areaTop && mouseY < areaBottom && index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= areaLeft && mouseX < areaLeft + areaWidth && mouseY >= areaTop && mouseY < areaBottom;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        E row = rowAt(mouseX, mouseY);
        return row != null && row.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        m_93410_(scrolled - amount * itemHeight / 2.0);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if ((key != 264 && key != 265) || rows.isEmpty()) return false;
        int index = Math.max(0, Math.min(rows.size() - 1, rows.indexOf(chosen) + (key == 264 ? 1 : -1)));
        m_6987_(rows.get(index));
        // Scrolls just enough for the selected row to show.
        int top = rowTop(index);
        if (top < areaTop) m_93410_(scrolled - (areaTop - top));
        else if (top + itemHeight > areaBottom) m_93410_(scrolled + (top + itemHeight - areaBottom));
        return true;
    }

    @Override public void m_93692_(boolean focused) { areaFocused = focused; }
    @Override public boolean m_93696_() { return areaFocused; }

    /** A row of the list. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** render */
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        /** narration */
        public abstract Component m_142172_();
    }
}
