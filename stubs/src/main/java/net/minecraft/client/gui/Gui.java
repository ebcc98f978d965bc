package net.minecraft.client.gui;

import standin.Frame;

/** Stand-in (1.12.2): drawing helpers of screens and widgets; texts and blits go to the frame, fills are not kept. */
public class Gui {
    /** drawRect: a fill. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) { }

    /** drawModalRectWithCustomSizedTexture: a blit of the bound texture. */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        Frame.image(Frame.bound, x, y);
    }

    /** drawString. */
    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) { Frame.text(text, x, y); }

    /** drawCenteredString. */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        Frame.text(text, x - font.func_78256_a(text) / 2, y);
    }
}
