package net.minecraft.client.gui.components.events;

/** Stand-in (1.19.2, 1.20.1): what a screen hands input to; each call answers whether it was used. */
public interface GuiEventListener {
    /** mouse clicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** mouse scrolled */
    default boolean m_6050_(double mouseX, double mouseY, double amount) { return false; }
    /** key pressed */
    default boolean m_7933_(int key, int scan, int modifiers) { return false; }
    /** char typed */
    default boolean m_5534_(char character, int modifiers) { return false; }
    /** is mouse over */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
    /** set focused */
    default void m_93692_(boolean focused) { }
    /** is focused */
    default boolean m_93696_() { return false; }
}
