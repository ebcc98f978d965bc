package net.minecraft.util.text;

/** Stand-in (1.16.5): a text shown in the GUI. */
public interface ITextComponent {
    /** Stand-in only: the plain text. */
    String getString();
}
