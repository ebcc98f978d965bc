package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Stand-in for the loaded mod list (1.16.5 to 1.20.1): minecraft and forge, one mod per [[mods]]
 * entry of each jar's META-INF/mods.toml in the mods folder, and the mods whose mods.toml is on
 * the class path (the mod being developed), with their classes folder or jar as their file.
 */
public class ModList {
    private static ModList instance;
    private final List<IModInfo> mods = new ArrayList<>();
    private final List<ModContainer> containers = new ArrayList<>();

    public static ModList get() { return instance; }

    public List<IModInfo> getMods() { return mods; }

    public Optional<? extends ModContainer> getModContainerById(String id) {
        return containers.stream().filter(container -> container.getModId().equals(id)).findFirst();
    }

    /** Stand-in only: loads the mods for a game version from the mods folder and the class path. */
    public static ModList load(String minecraft, String forge, Path modsDir) throws IOException {
        instance = new ModList();
        instance.add(builtIn("minecraft", "Minecraft", minecraft));
        instance.add(builtIn("forge", "Forge", forge));
        for (Path jar : jars(modsDir)) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                ZipEntry entry = zip.getEntry("META-INF/mods.toml");
                if (entry == null) continue;
                try (InputStream in = zip.getInputStream(entry)) {
                    instance.addFile(jar, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("[loader] " + jar.getFileName() + " no se pudo cargar: " + e);
            }
        }
        Enumeration<URL> own = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
        while (own.hasMoreElements()) {
            URL url = own.nextElement();
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            instance.addFile(codeSource(url, "META-INF/mods.toml"), text);
        }
        return instance;
    }

    /** Stand-in only: the jars in the mods folder, by name. */
    public static List<Path> jars(Path modsDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                files.filter(file -> file.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        return jars;
    }

    /** Stand-in only: the jar or classes folder that holds a resource of the class path. */
    public static Path codeSource(URL url, String resource) {
        String text = url.toString();
        if (text.startsWith("jar:")) return Paths.get(java.net.URI.create(text.substring(4, text.indexOf("!/"))));
        return Paths.get(java.net.URI.create(text.substring(0, text.length() - resource.length())));
    }

    private void addFile(Path file, String toml) {
        ModFileInfo info = new ModFileInfo(file, new TomlParser().parse(toml));
        info.getMods().forEach(this::add);
    }

    private void add(IModInfo mod) {
        mods.add(mod);
        containers.add(new ModContainer(mod));
    }

    private static IModInfo builtIn(String id, String name, String version) {
        Config config = Config.inMemory();
        config.set("modId", id);
        config.set("displayName", name);
        config.set("version", version);
        config.set("authors", "Mojang Studios, Forge");
        return new ModInfo(null, config);
    }
}
