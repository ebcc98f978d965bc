package net.minecraftforge.fml.client;

/** Stand-in (1.12.2): SKELETON, the game's mod list; to be filled by the version's stand-in work. */
public abstract class GuiModList extends net.minecraft.client.gui.GuiScreen {
}
