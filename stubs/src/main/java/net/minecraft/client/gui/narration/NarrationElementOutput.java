package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Stand-in (1.20.1): where a widget puts its narration; nothing here reads it. */
public interface NarrationElementOutput {
    /** add */
    void m_169146_(NarratedElementType type, Component text);
}
