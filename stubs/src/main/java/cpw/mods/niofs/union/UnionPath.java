package cpw.mods.niofs.union;

import java.nio.file.Path;

/** Stand-in, compile only: a path of a union file system (never made here). */
public abstract class UnionPath implements Path {
    @Override
    public abstract UnionFileSystem getFileSystem();
}
