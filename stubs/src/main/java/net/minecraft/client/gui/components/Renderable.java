package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in (1.20.1 render; 1.19.2 render through a pose stack): something a screen draws. */
public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** 1.19.2: render. */
    default void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_88315_(new GuiGraphics(pose), mouseX, mouseY, partialTick);
    }
}
