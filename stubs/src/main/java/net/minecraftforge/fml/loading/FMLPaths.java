package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Stand-in: the game folder, set by the stand-in client, and the folders under it. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private static Path root = Paths.get(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return relative.isEmpty() ? root : root.resolve(relative); }

    /** Stand-in only. */
    public static void setGameDir(Path gameDir) { root = gameDir.toAbsolutePath().normalize(); }
}
