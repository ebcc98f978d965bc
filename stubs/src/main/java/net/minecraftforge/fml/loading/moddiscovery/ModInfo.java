package net.minecraftforge.fml.loading.moddiscovery;

import java.util.List;
import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.forgespi.language.IConfigurable;
import net.minecraftforge.forgespi.language.IModInfo;

/** Stand-in: one [[mods]] entry of a mods.toml; the entry's keys are its config. */
public class ModInfo implements IModInfo, IConfigurable {
    private final ModFileInfo owner;
    private final UnmodifiableConfig config;

    public ModInfo(ModFileInfo owner, UnmodifiableConfig config) {
        this.owner = owner;
        this.config = config;
    }

    /**
     * An entry without modId gives null here, while Forge rejects it while reading the file.
     */
    @Override public String getModId() { return config.get("modId"); }
    @Override public String getDisplayName() { return config.getOrElse("displayName", getModId()); }
    @Override public String getDescription() { return config.getOrElse("description", ""); }
    /**
     * ${file.jarVersion} stays literal here, while Forge puts in the jar's version.
     */
    @Override public ArtifactVersion getVersion() { return new DefaultArtifactVersion(config.getOrElse("version", "1")); }
    @Override public ModFileInfo getOwningFile() { return owner; }
    @Override public IConfigurable getConfig() { return this; }
    @Override public <T> Optional<T> getConfigElement(String... key) { return config.getOptional(List.of(key)); }
    @Override public Optional<String> getLogoFile() { return config.getOptional("logoFile"); }
    @Override public boolean getLogoBlur() { return config.getOrElse("logoBlur", true); }
}
