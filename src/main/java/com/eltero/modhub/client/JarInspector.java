/*
 * Works out which side a mod belongs to by listing the files in its archive or folder on one
 * background daemon thread and passing the collected namespaces to ArchiveClassifier. analyze
 * builds a key from the file's URI, modification time and, for jars, size, so an unchanged file is
 * scanned once and later calls reuse the cached future. scan walks the entries, Signals sorts each
 * path into buckets, and estimate turns the result into a classification.
 */
package com.eltero.modhub.client;

import com.mojang.logging.LogUtils;
import com.eltero.modhub.core.ArchiveClassifier;
import com.eltero.modhub.core.ModClassification;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.forgespi.language.IModFileInfo;

public final class JarInspector {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ModHub-classification");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Keyed by the string built in analyze; nothing here removes entries, so a changed file gets a
     * new key while the old future stays.
     */
    private static final ConcurrentHashMap<String, CompletableFuture<Signals>> CACHE = new ConcurrentHashMap<>();
    /**
     * Third-level folder names under data/<namespace>/ that mark that namespace as carrying
     * gameplay content.
     */
    private static final Set<String> GAME_DATA = Set.of("recipes", "loot_tables", "advancements", "structures",
            "worldgen", "dimension", "dimension_type", "forge");

    private JarInspector() {
    }

    public static CompletableFuture<ModClassification> analyze(ModRow row) {
        if (row.source().path().isEmpty()) {
            return CompletableFuture.completedFuture(
                    ModClassification.unknown("No hay un archivo legible para analizar."));
        }
        Path path = row.source().path().get();
        String key;
        try {
            // Size counts only for JAR sources; other kinds use 0, so for folders the path and
            // timestamp alone decide cache reuse.
            key = path.toUri() + "|" + Files.getLastModifiedTime(path) + "|" +
                    (row.source().kind() == ModSource.Kind.JAR ? Files.size(path) : 0L);
        } catch (IOException | RuntimeException ignored) {
            return CompletableFuture.completedFuture(
                    ModClassification.unknown("No se pudo acceder al archivo del mod."));
        }
        // computeIfAbsent keeps concurrent requests for one key on a single scan; estimate runs
        // per call because it reads this row's own mod id and owning file.
        return CACHE.computeIfAbsent(key, ignored -> CompletableFuture.supplyAsync(() -> scan(row), WORKER))
                .thenApply(signals -> estimate(signals, row));
    }

    private static Signals scan(ModRow row) {
        ModSource source = row.source();
        Signals signals = new Signals();
        try {
            Path path = source.path().orElseThrow();
            if (source.kind() == ModSource.Kind.JAR) {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (!entry.isDirectory()) {
                            signals.accept(entry.getName());
                        }
                    }
                }
            } else if (source.kind() == ModSource.Kind.NESTED) {
                Path root = row.info().getOwningFile().getFile().findResource();
                walk(root, root, signals);
            } else {
                walk(path, path, signals);
            }
        } catch (IOException | RuntimeException ex) {
            LogUtils.getLogger().warn("No se pudo analizar el archivo {}", source.fileName(), ex);
            signals.error = "No se pudo completar el análisis del archivo; revisa el tipo manualmente.";
        }
        return signals;
    }

    private static void walk(Path root, Path start, Signals signals) throws IOException {
        // Depth is capped at 32 levels and the loop aborts after 100000 paths, turning huge trees
        // into an IOException that scan records.
        try (var paths = Files.walk(start, 32)) {
            var iterator = paths.iterator();
            int visited = 0;
            while (iterator.hasNext()) {
                if (++visited > 100_000) {
                    throw new IOException("Demasiadas rutas");
                }
                Path candidate = iterator.next();
                if (Files.isRegularFile(candidate)) {
                    signals.accept(root.relativize(candidate).toString());
                }
            }
        }
    }

    private static ModClassification estimate(Signals signals, ModRow row) {
        String id = row.info().getModId();
        IModFileInfo owner = row.info().getOwningFile();
        // True only when the owning file lists exactly one mod; a null owner or mod list counts as
        // false.
        boolean single = owner != null && owner.getMods() != null && owner.getMods().size() == 1;
        return ArchiveClassifier.classify(signals.assets, signals.data, signals.gameplay,
                signals.error, id, single);
    }

    private static final class Signals {
        final Set<String> assets = new HashSet<>();
        final Set<String> data = new HashSet<>();
        final Set<String> gameplay = new HashSet<>();
        int entries;
        String error;

        /**
         * Splits into at most four parts after turning backslashes into slashes. assets/ns/a.png
         * adds ns to assets; data/ns/recipes/x.json adds ns to data and, since recipes is in
         * GAME_DATA, to gameplay; data/ns/x.json has only three parts and adds nothing.
         */
        void accept(String relative) throws IOException {
            if (++entries > 100_000) {
                throw new IOException("Demasiadas entradas");
            }
            String[] parts = relative.replace('\\', '/').split("/", 4);
            if (parts.length >= 3 && parts[0].equals("assets")) {
                assets.add(parts[1]);
            }
            if (parts.length >= 4 && parts[0].equals("data")) {
                data.add(parts[1]);
                if (GAME_DATA.contains(parts[2])) {
                    gameplay.add(parts[1]);
                }
            }
        }
    }
}
