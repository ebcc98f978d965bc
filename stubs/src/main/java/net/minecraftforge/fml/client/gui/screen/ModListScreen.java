package net.minecraftforge.fml.client.gui.screen;

/** Stand-in (1.16.5): SKELETON, the game's mod list; to be filled by the version's stand-in work. */
public abstract class ModListScreen extends net.minecraft.client.gui.screen.Screen {
}
