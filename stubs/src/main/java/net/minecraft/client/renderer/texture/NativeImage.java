package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in (1.16.5): an image read from PNG bytes. */
public class NativeImage extends com.mojang.blaze3d.platform.NativeImage {
    private NativeImage(int width, int height) { super(width, height); }

    /**
     * Keeps only the read image's size; its pixels are not passed on.
     */
    public static NativeImage func_195713_a(InputStream in) throws IOException {
        com.mojang.blaze3d.platform.NativeImage image = m_85058_(in);
        return new NativeImage(image.m_84982_(), image.m_85084_());
    }
}
