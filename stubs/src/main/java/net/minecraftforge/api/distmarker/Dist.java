package net.minecraftforge.api.distmarker;

/** Stand-in: the physical side. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
