package net.minecraft.client.gui;

import standin.HostScreen;

/** Stand-in (1.12.2): SKELETON, to be filled by the version's stand-in work. */
public abstract class GuiScreen implements HostScreen {
}
