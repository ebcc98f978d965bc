/*
 * Draws a text heading and one Mods button; the game's title screen also draws its logo and
 * panorama and has Singleplayer, Multiplayer and Quit buttons.
 */
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.ModListScreen;

/** Stand-in (1.19.2, 1.20.1): the title screen, its title and the Mods button; Escape does not close it. */
public class TitleScreen extends Screen {
    /** The panorama's cube map. */
    public static final Object f_96716_ = new Object();

    public TitleScreen() { super(Component.m_237113_("Minecraft")); }

    @Override
    protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20, Component.m_237113_("Mods"),
                button -> f_96541_.m_91152_(new ModListScreen(this))));
    }

    private String heading() { return "Minecraft " + Minecraft.m_91087_().version; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280137_(f_96547_, heading(), f_96543_ / 2, 30, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_93208_(pose, f_96547_, heading(), f_96543_ / 2, 30, 0xFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_6913_() { return false; }
}
