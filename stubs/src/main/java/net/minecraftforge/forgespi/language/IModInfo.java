/*
 * Declares fewer methods than Forge's real IModInfo.
 */
package net.minecraftforge.forgespi.language;

import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/** Stand-in: one mod as its mods.toml declares it. */
public interface IModInfo {
    String getModId();
    String getDisplayName();
    String getDescription();
    ArtifactVersion getVersion();
    IModFileInfo getOwningFile();
    IConfigurable getConfig();
    Optional<String> getLogoFile();
    boolean getLogoBlur();
}
