package net.minecraft.client.gui;

import java.util.List;

import standin.Text;

/** Stand-in (1.12.2 and 1.16.5): the font; metrics from standin.Text. */
public class FontRenderer {
    /** 1.12.2: line height. */
    public int field_78288_b = Text.LINE_HEIGHT;

    /** 1.12.2: getStringWidth. */
    public int func_78256_a(String text) { return Text.width(text); }
    /** 1.12.2: trimStringToWidth. */
    public String func_78269_a(String text, int width) { return Text.trim(text, width); }
    /** 1.12.2: listFormattedStringToWidth. */
    public List<String> func_78271_c(String text, int width) { return Text.wrap(text, width); }
}
