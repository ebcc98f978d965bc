package net.minecraft.util;

/** Stand-in (1.16.5): one laid-out line of text, as the font's wrapping gives it. */
public interface IReorderingProcessor {
    /** Stand-in only: the line's text. */
    String text();
}
