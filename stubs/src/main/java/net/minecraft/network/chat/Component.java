package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in (1.19.2, 1.20.1): a plain text component. */
public class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text); }

    /** empty */
    public static Component m_237119_() { return new Component(""); }

    /** The text as one line for drawing. */
    public FormattedCharSequence m_7532_() { return FormattedCharSequence.of(text); }

    public String getString() { return text; }

    @Override public String toString() { return text; }
}
