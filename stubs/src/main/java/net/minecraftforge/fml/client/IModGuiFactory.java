package net.minecraftforge.fml.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/** Stand-in (1.12.2): the config screen factory that a mod names in its @Mod annotation. */
public interface IModGuiFactory {
    void initialize(Minecraft minecraft);
    boolean hasConfigGui();
    GuiScreen createConfigGui(GuiScreen parent);
}
