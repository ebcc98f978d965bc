package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import standin.Frame;
import standin.Text;

/** Stand-in (1.19.2, 1.20.1): the font, with standin.Text's metrics; drawn text goes to the frame. */
public class Font {
    /** Line height. */
    public final int f_92710_ = Text.LINE_HEIGHT;

    /** width */
    public int m_92895_(String text) { return Text.width(text); }

    /** The longest start of text that fits in width. */
    public String m_92834_(String text, int width) { return Text.trim(text, width); }

    /** The text wrapped to width. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        return Text.wrap(text.getString(), width).stream().map(FormattedCharSequence::of).toList();
    }

    /** 1.19.2: draws a string. */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        Frame.text(text, pose.shiftX(x), pose.shiftY(y));
        return Math.round(x) + m_92895_(text);
    }

    /** 1.19.2: draws a line. */
    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return m_92883_(pose, text.text(), x, y, color);
    }
}
