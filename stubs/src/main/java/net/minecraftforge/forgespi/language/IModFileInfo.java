package net.minecraftforge.forgespi.language;

import java.util.List;

import net.minecraftforge.forgespi.locating.IModFile;

/** Stand-in: one mod file and the mods that its mods.toml declares. */
public interface IModFileInfo {
    List<IModInfo> getMods();
    IModFile getFile();
    IConfigurable getConfig();
}
