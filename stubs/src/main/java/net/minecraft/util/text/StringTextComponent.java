package net.minecraft.util.text;

/** Stand-in (1.16.5): a plain literal text. */
public class StringTextComponent implements ITextComponent {
    private final String text;

    public StringTextComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }
}
