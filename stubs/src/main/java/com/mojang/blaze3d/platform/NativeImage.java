/*
 * Only the image's width and height are kept here; the game's NativeImage also keeps the pixels in
 * native memory.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in (1.19.2, 1.20.1): an image read from PNG bytes; only its size is kept. */
public class NativeImage {
    private final int width, height;

    protected NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
}
