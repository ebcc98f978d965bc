/*
 * Estimates whether a mod runs on the client, the server or both from the paths inside its jar or
 * folder. inspect walks the entries and hands each path to accept, which sorts namespaces into
 * three sets: assets, data and gameplay data. classify turns those sets into an ESTIMATED
 * ModClassification, or an unknown one when it cannot decide. A null file, a read failure or a
 * runtime error also gives an unknown result with a Spanish reason.
 */
package com.eltero.modhub.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Estimates a mod's side from the namespaces under assets/ (client resources) and data/ (server
 * data; gameplay folders such as recipes count as gameplay).
 */
public final class ArchiveClassifier {
    /**
     * The third path segment under data/<ns>/ or assets/<ns>/ that marks gameplay data; any of
     * these makes classify lean to the server side.
     */
    private static final List<String> GAME_DATA = Arrays.asList("recipes", "loot_tables", "advancements",
            "structures", "worldgen", "dimension", "dimension_type", "forge");

    private ArchiveClassifier() {
    }

    /**
     * Only the mod's own namespace counts, unless the file holds this one mod alone (single).
     */
    public static ModClassification classify(Set<String> assets, Set<String> data, Set<String> gameplay,
                                             String error, String id, boolean single) {
        if (error != null) return ModClassification.unknown(error);
        // With single, any namespace counts: a jar holding only assets/foo still gives hasAssets
        // for mod bar. Otherwise only namespace id counts.
        boolean hasAssets = single ? !assets.isEmpty() : assets.contains(id);
        boolean hasData = single ? !data.isEmpty() : data.contains(id);
        boolean hasGameplay = single ? !gameplay.isEmpty() : gameplay.contains(id);
        // Order matters. Gameplay with assets is BOTH, and gameplay alone is SERVER. Assets with
        // no data at all is CLIENT, while assets plus non-gameplay data, or nothing, stays
        // unknown.
        if (hasGameplay && hasAssets) {
            return estimated(ModType.BOTH, "El archivo trae recursos de cliente y datos de juego propios.");
        }
        if (hasGameplay) return estimated(ModType.SERVER, "El archivo trae datos de juego y ningún recurso de cliente.");
        if (hasAssets && !hasData) return estimated(ModType.CLIENT, "El archivo solo trae recursos de cliente.");
        return ModClassification.unknown("El contenido del archivo no permite estimar el tipo.");
    }

    private static ModClassification estimated(ModType type, String reason) {
        return new ModClassification(type, ModClassification.Origin.ESTIMATED, reason + " Es una estimación.");
    }

    /**
     * Reads the entries of a jar or the files under a folder; a null or unreadable file gives an
     * unknown classification.
     */
    public static ModClassification inspect(Path file, String id, boolean single) {
        if (file == null) return ModClassification.unknown("No hay un archivo legible para analizar.");
        Set<String> assets = new HashSet<String>(), data = new HashSet<String>(), gameplay = new HashSet<String>();
        try {
            if (Files.isDirectory(file)) {
                // The walk stops 32 levels deep; paths are relativized to the folder so they read
                // like jar entry names.
                try (Stream<Path> paths = Files.walk(file, 32)) {
                    Iterator<Path> iterator = paths.iterator();
                    while (iterator.hasNext()) {
                        Path path = iterator.next();
                        if (Files.isRegularFile(path)) accept(file.relativize(path).toString(), assets, data, gameplay);
                    }
                }
            } else {
                try (ZipFile zip = new ZipFile(file.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (!entry.isDirectory()) accept(entry.getName(), assets, data, gameplay);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return ModClassification.unknown("No se pudo completar el análisis del archivo; revisa el tipo manualmente.");
        }
        return classify(assets, data, gameplay, null, id, single);
    }

    private static void accept(String relative, Set<String> assets, Set<String> data, Set<String> gameplay) {
        // At most four parts keeps the rest of a deep path in parts[3]:
        // assets/ores/lang/es_es.json gives assets, ores, lang, es_es.json.
        String[] parts = relative.replace('\\', '/').split("/", 4);
        // Before 1.13 there is no data/: a mod's gameplay folders lie under assets/<ns>/.
        if (parts.length >= 4 && parts[0].equals("assets") && GAME_DATA.contains(parts[2])) parts[0] = "data";
        // This runs after the rewrite, so assets/ores/recipes/x.json counts as data and gameplay
        // for ores but not as assets. assets/<ns>/file counts, while assets/pack.png alone has too
        // few parts.
        if (parts.length >= 3 && parts[0].equals("assets")) assets.add(parts[1]);
        if (parts.length >= 4 && parts[0].equals("data")) {
            data.add(parts[1]);
            // Data needs four parts, so a file lying directly in data/<ns>/ counts as neither data
            // nor gameplay.
            if (GAME_DATA.contains(parts[2])) gameplay.add(parts[1]);
        }
    }
}
