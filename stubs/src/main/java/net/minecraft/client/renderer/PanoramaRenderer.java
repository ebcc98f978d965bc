package net.minecraft.client.renderer;

/** Stand-in (1.19.2, 1.20.1): the title panorama; draws nothing that the frame keeps. */
public class PanoramaRenderer {
    public PanoramaRenderer(Object cubeMap) {
    }

    /** render */
    public void m_110003_(float partialTick, float alpha) {
    }
}
