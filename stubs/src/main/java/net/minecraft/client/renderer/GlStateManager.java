package net.minecraft.client.renderer;

/** Stand-in (1.12.2): GL state; nothing is kept. */
public final class GlStateManager {
    private GlStateManager() {
    }

    /** color. */
    public static void func_179131_c(float red, float green, float blue, float alpha) { }
}
