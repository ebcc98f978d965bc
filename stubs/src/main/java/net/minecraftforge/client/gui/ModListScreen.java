package net.minecraftforge.client.gui;

/** Stand-in (1.19.2 and 1.20.1): SKELETON, the game's mod list; to be filled by the version's stand-in work. */
public abstract class ModListScreen extends net.minecraft.client.gui.screens.Screen {
}
