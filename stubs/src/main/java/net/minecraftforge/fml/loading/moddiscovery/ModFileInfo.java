package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.forgespi.language.IConfigurable;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

/** Stand-in: a mod file read from its META-INF/mods.toml; the file-level keys are its config. */
public class ModFileInfo implements IModFileInfo, IConfigurable, IModFile {
    private final Path file;
    private final UnmodifiableConfig config;
    private final List<IModInfo> mods = new ArrayList<>();
    private FileSystem jar;

    public ModFileInfo(Path file, UnmodifiableConfig config) {
        this.file = file;
        this.config = config;
        // With no [[mods]] entries the list is just empty here, while Forge rejects the file for
        // its missing mods list.
        List<UnmodifiableConfig> entries = config.getOrElse("mods", Collections.emptyList());
        for (UnmodifiableConfig entry : entries) mods.add(new ModInfo(this, entry));
    }

    @Override public List<IModInfo> getMods() { return mods; }
    /**
     * This returns the object itself, but in Forge the mod file and its info are separate objects.
     */
    @Override public ModFileInfo getFile() { return this; }
    @Override public IConfigurable getConfig() { return this; }
    @Override public <T> Optional<T> getConfigElement(String... key) { return config.getOptional(List.of(key)); }
    @Override public Path getFilePath() { return file; }

    @Override
    public synchronized Path findResource(String... path) {
        Path root = file;
        if (!Files.isDirectory(file)) {
            try {
                if (jar == null) jar = FileSystems.newFileSystem(URI.create("jar:" + file.toUri()), Collections.emptyMap());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            root = jar.getPath("/");
        }
        return path.length == 0 ? root : root.resolve(String.join("/", path));
    }
}
