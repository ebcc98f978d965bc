package net.minecraftforge.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in (1.19.2 and 1.20.1): the game's mod list, a plain screen showing its title; closing returns to the parent. */
public class ModListScreen extends Screen {
    private final Screen parent;

    public ModListScreen(Screen parent) {
        super(Component.m_237113_("Mods"));
        this.parent = parent;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the title is drawn; Forge's screen also lists mods, with a search box and buttons.
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 16, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93208_(pose, f_96547_, f_96539_.getString(), f_96543_ / 2, 16, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
