package net.minecraft.client.gui.screen;

import standin.HostScreen;

/** Stand-in (1.16.5): SKELETON, to be filled by the version's stand-in work. */
public abstract class Screen implements HostScreen {
}
