package net.minecraft.client.gui;

/** Stand-in (1.19.2, 1.20.1): SKELETON. */
public class Font {
}
