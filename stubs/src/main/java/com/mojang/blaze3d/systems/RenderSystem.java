package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;
import standin.Frame;

/** Stand-in: render state calls; only the texture set for the next blit is kept. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() { }
    public static void disableBlend() { }
    /** 1.16.5 */
    public static void color4f(float r, float g, float b, float a) { }
    /** 1.19.2: setShaderTexture. */
    public static void m_157456_(int unit, ResourceLocation texture) { Frame.bound = texture.toString(); }
    /** 1.19.2: setShaderColor. */
    public static void m_157429_(float r, float g, float b, float a) { }
}
