package net.minecraft.client.gui.narration;

/** Stand-in (1.20.1): kinds of narrated text. */
public enum NarratedElementType {
    TITLE
}
