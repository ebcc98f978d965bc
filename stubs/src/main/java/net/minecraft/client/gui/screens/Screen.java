package net.minecraft.client.gui.screens;

import standin.HostScreen;

/** Stand-in (1.19.2 and 1.20.1): SKELETON, to be filled by the version's stand-in work. */
public abstract class Screen implements HostScreen {
}
