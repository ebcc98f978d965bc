package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

/** Stand-in: a mod's jar or folder. */
public interface IModFile {
    Path getFilePath();

    /** A path inside the jar or folder; no parts gives its root. */
    Path findResource(String... path);
}
