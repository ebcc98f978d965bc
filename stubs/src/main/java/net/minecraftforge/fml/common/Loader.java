package net.minecraftforge.fml.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraftforge.fml.ModList;

/**
 * Stand-in for the 1.12.2 loader: the built-in minecraft, mcp, FML and forge, one mod per entry of each jar's mcmod.info
 * in the mods folder, and the mcmod.info entries on the class path (the mod being developed).
 */
public class Loader {
    private static Loader instance;
    private final List<ModContainer> mods = new ArrayList<>();

    /**
     * This gives null until load has run, unlike Forge's, which creates the loader on the first
     * call.
     */
    public static Loader instance() { return instance; }

    public List<ModContainer> getActiveModList() { return mods; }

    public File getConfigDir() { return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().toFile(); }

    /** Stand-in only. */
    public static Loader load(Path modsDir) throws IOException {
        instance = new Loader();
        instance.mods.add(container(metadata("minecraft", "Minecraft", "1.12.2"), null));
        instance.mods.add(container(metadata("mcp", "Minecraft Coder Pack", "9.42"), null));
        instance.mods.add(container(metadata("FML", "Forge Mod Loader", "8.0.99.99"), null));
        instance.mods.add(container(metadata("forge", "Minecraft Forge", "14.23.5.2860"), null));
        for (Path jar : ModList.jars(modsDir)) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                ZipEntry entry = zip.getEntry("mcmod.info");
                // A jar without mcmod.info is skipped here, but Forge 1.12.2 finds mods by their
                // @Mod classes, so such a jar would still load there.
                if (entry != null) instance.read(zip.getInputStream(entry), jar.toFile());
            } catch (IOException | RuntimeException e) {
                System.err.println("[loader] " + jar.getFileName() + " no se pudo cargar: " + e);
            }
        }
        Enumeration<URL> own = Loader.class.getClassLoader().getResources("mcmod.info");
        while (own.hasMoreElements()) {
            URL url = own.nextElement();
            instance.read(url.openStream(), ModList.codeSource(url, "mcmod.info").toFile());
        }
        return instance;
    }

    private void read(InputStream in, File source) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root.isJsonObject()) root = root.getAsJsonObject().get("modList");
            for (JsonElement entry : root.getAsJsonArray()) mods.add(container(new Gson().fromJson(entry, ModMetadata.class), source));
        }
    }

    private static ModMetadata metadata(String id, String name, String version) {
        ModMetadata metadata = new ModMetadata();
        metadata.modId = id;
        metadata.name = name;
        metadata.version = version;
        return metadata;
    }

    private static ModContainer container(ModMetadata metadata, File source) {
        return new ModContainer() {
            @Override public String getModId() { return metadata.modId; }
            @Override public String getName() { return metadata.name; }
            @Override public String getVersion() { return metadata.version; }
            @Override public String getDisplayVersion() { return metadata.version; }
            @Override public ModMetadata getMetadata() { return metadata; }
            @Override public File getSource() { return source; }
        };
    }
}
