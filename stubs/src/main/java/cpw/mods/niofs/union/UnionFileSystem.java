package cpw.mods.niofs.union;

import java.nio.file.FileSystem;
import java.nio.file.Path;

/** Stand-in, compile only: a file system joining several paths (never made here). */
public abstract class UnionFileSystem extends FileSystem {
    public abstract Path getPrimaryPath();
}
