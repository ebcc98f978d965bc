package net.minecraft.util;

/** Stand-in (1.19.2, 1.20.1): one line of text ready to draw. */
public interface FormattedCharSequence {
    /** Stand-in only: the characters of the line. */
    String text();

    static FormattedCharSequence of(String text) { return () -> text; }
}
