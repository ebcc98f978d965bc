package net.minecraftforge.fml.common;

import java.io.File;

/** Stand-in (1.12.2): a loaded mod. */
public interface ModContainer {
    String getModId();
    String getName();
    String getVersion();
    String getDisplayVersion();
    ModMetadata getMetadata();
    /** The mod's jar or classes folder. */
    File getSource();
}
