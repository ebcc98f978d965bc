package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/** Stand-in: a texture made from an image in memory (NativeImage, or BufferedImage in 1.12.2). */
public class DynamicTexture {
    public DynamicTexture(com.mojang.blaze3d.platform.NativeImage image) { }
    /** As in the game, an image that isn't there (ImageIO's answer for bytes that aren't one) throws. */
    public DynamicTexture(BufferedImage image) { image.getWidth(); }

    /** 1.20.1: setFilter (nothing is drawn, so nothing keeps it). */
    public void m_117960_(boolean blur, boolean mipmap) { }
}
