package net.minecraftforge.fml.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/** Stand-in (1.12.2): the config screen factory that a mod names in its @Mod annotation. */
public interface IModGuiFactory {
    void initialize(Minecraft minecraft);
    boolean hasConfigGui();
    GuiScreen createConfigGui(GuiScreen parent);
    Set<RuntimeOptionCategoryElement> runtimeGuiCategories();

    /** Stand-in: a category of options the mod offers while the game runs (nothing reads one here). */
    class RuntimeOptionCategoryElement {
    }
}
