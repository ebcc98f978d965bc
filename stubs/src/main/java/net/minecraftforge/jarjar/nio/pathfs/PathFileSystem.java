package net.minecraftforge.jarjar.nio.pathfs;

import java.nio.file.FileSystem;
import java.nio.file.Path;

/** Stand-in, compile only: the file system of a jar inside a jar (never made here). */
public abstract class PathFileSystem extends FileSystem {
    public abstract Path getTarget();
}
