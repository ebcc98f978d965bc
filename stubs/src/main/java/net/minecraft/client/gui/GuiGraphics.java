package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import standin.Frame;

/**
 * Stand-in (1.20.1; also used inside the stand-in for 1.19.2 widgets): draws through a pose.
 * Texts and images go to the frame, moved by the pose and left out when their middle falls outside
 * the clip area; fills draw nothing that is kept.
 */
public class GuiGraphics {
    private final PoseStack pose;
    private final Deque<int[]> clips = new ArrayDeque<>();

    public GuiGraphics(PoseStack pose) { this.pose = pose; }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    /** gradient fill */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { }
    /** outline */
    public void m_280637_(int x, int y, int width, int height, int color) { }
    /** horizontal line */
    public void m_280656_(int x1, int x2, int y, int color) { }

    /** string with shadow */
    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    /** string */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        put(text, x, y);
        return x + font.m_92895_(text);
    }

    /** line */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** centred string */
    public void m_280137_(Font font, String text, int x, int y, int color) { put(text, x - font.m_92895_(text) / 2, y); }
    /** centred component */
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }
    /** centred line */
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) { m_280137_(font, text.text(), x, y, color); }

    /** blit of a region of a texture */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        int px = pose.shiftX(x), py = pose.shiftY(y);
        if (inside(py)) Frame.image(texture.toString(), px, py);
    }

    /** Stand-in only: limits what is kept to a rectangle, in GUI coordinates, until standinUnclip. */
    public void standinClip(int x1, int y1, int x2, int y2) {
        int[] outer = clips.peek();
        clips.push(outer == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void standinUnclip() { clips.pop(); }

    private void put(String text, int x, int y) {
        int px = pose.shiftX(x), py = pose.shiftY(y);
        if (inside(py)) Frame.text(text, px, py);
    }

    // The middle of a line of text (4 pixels down) must lie within the clip area.
    private boolean inside(int y) {
        int[] clip = clips.peek();
        return clip == null || (y + 4 >= clip[1] && y + 4 < clip[3]);
    }
}
