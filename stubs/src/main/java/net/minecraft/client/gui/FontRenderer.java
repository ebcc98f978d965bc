package net.minecraft.client.gui;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.ITextComponent;
import standin.Frame;
import standin.Text;

/** Stand-in (1.12.2 and 1.16.5): the font; metrics from standin.Text. */
public class FontRenderer {
    /** 1.12.2: getStringWidth. */
    public int func_78256_a(String text) { return Text.width(text); }
    /** 1.12.2: trimStringToWidth. */
    public String func_78269_a(String text, int width) { return Text.trim(text, width); }
    /** 1.12.2: listFormattedStringToWidth. */
    public List<String> func_78271_c(String text, int width) { return Text.wrap(text, width); }

    /** 1.16.5: drawString. */
    public int func_238421_b_(MatrixStack pose, String text, float x, float y, int color) {
        // The pose and colour are ignored and x and y are truncated; the game's drawString applies
        // the pose's matrix and draws in the colour.
        Frame.text(text, (int) x, (int) y);
        return (int) x + Text.width(text);
    }
    /** 1.16.5: draws one wrapped line. */
    public int func_238422_b_(MatrixStack pose, IReorderingProcessor line, float x, float y, int color) {
        return func_238421_b_(pose, line.text(), x, y, color);
    }
    /** 1.16.5: trimStringToWidth. */
    public String func_238412_a_(String text, int width) { return Text.trim(text, width); }
    /** 1.16.5: wraps a text to lines of the width. */
    public List<IReorderingProcessor> func_238425_b_(ITextComponent text, int width) {
        return Text.wrap(text.getString(), width).stream().map(line -> (IReorderingProcessor) () -> line).collect(Collectors.toList());
    }
}
