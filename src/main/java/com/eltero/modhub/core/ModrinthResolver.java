/*
 * Resolves mod classifications from Modrinth by hashing each target's file with SHA-512, grouping
 * ids that share a hash, and reusing cache entries that are still reusable. Only the remaining
 * hashes are sent to the client, in batches. A Snapshot is published after the cache pass, after
 * each successful batch and at the end, and the last one is also returned. A failed request stores
 * a retry time in the cache, and every id left unanswered gets a note that local detection stays
 * in use.
 */
package com.eltero.modhub.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

public final class ModrinthResolver {
    public static final class Target {
        private final String id;
        private final Path file;

        public Target(String id, Path file) {
            this.id = id;
            this.file = file;
        }

        public String id() {
            return id;
        }

        public Path file() {
            return file;
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof Target)) return false;
            Target other = (Target) value;
            return Objects.equals(id, other.id) && Objects.equals(file, other.file);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, file);
        }
    }

    /**
     * The constructor copies both maps into unmodifiable ones, so resolve can keep filling its
     * working maps without changing snapshots it has already published.
     */
    public static final class Snapshot {
        private final Map<String, ModClassification> classifications;
        private final Map<String, String> notes;
        private final String status;

        public Snapshot(Map<String, ModClassification> classifications, Map<String, String> notes, String status) {
            this.classifications = Collections.unmodifiableMap(new HashMap<String, ModClassification>(classifications));
            this.notes = Collections.unmodifiableMap(new HashMap<String, String>(notes));
            this.status = status;
        }

        public Map<String, ModClassification> classifications() {
            return classifications;
        }

        public Map<String, String> notes() {
            return notes;
        }

        public String status() {
            return status;
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof Snapshot)) return false;
            Snapshot other = (Snapshot) value;
            return Objects.equals(classifications, other.classifications)
                    && Objects.equals(notes, other.notes)
                    && Objects.equals(status, other.status);
        }

        @Override
        public int hashCode() {
            return Objects.hash(classifications, notes, status);
        }
    }

    private final Path cachePath;
    private final ModrinthClient client;
    private final LongSupplier clock;
    private final Consumer<Snapshot> publish;

    public ModrinthResolver(Path cachePath, ModrinthClient client, LongSupplier clock,
                            Consumer<Snapshot> publish) {
        this.cachePath = cachePath;
        this.client = client;
        this.clock = clock;
        this.publish = publish;
    }

    public Snapshot resolve(List<Target> targets, BooleanSupplier online) {
        // The cache is opened with the current time and the client's context; the time is read
        // again after hashing, because reading large files can take a while.
        ModrinthCache cache = new ModrinthCache(cachePath, clock.getAsLong(), client.context());
        Map<String, List<String>> byHash = new LinkedHashMap<String, List<String>>();
        Map<String, ModClassification> classifications = new HashMap<String, ModClassification>();
        Map<String, String> notes = new HashMap<String, String>();
        // Memoizes one hash per path, so two ids that point at the same file read it only once.
        Map<Path, String> fingerprints = new HashMap<Path, String>();
        // Group mod ids by file hash so each file is hashed and queried only once
        for (Target target : targets) {
            try {
                String hash = fingerprints.get(target.file());
                if (hash == null) {
                    hash = fingerprint(target.file());
                    fingerprints.put(target.file(), hash);
                }
                List<String> ids = byHash.get(hash);
                // byHash is a LinkedHashMap, so pending hashes and batches keep the order in which
                // targets first appear.
                if (ids == null) {
                    ids = new ArrayList<String>();
                    byHash.put(hash, ids);
                }
                ids.add(target.id());
            } catch (IOException | RuntimeException e) {
                // An unreadable file gets this note and no hash entry, so its id is neither looked
                // up nor in pending.
                notes.put(target.id(), "Modrinth: no se pudo leer el archivo. Se mantiene la detección local.");
            }
        }
        long now = clock.getAsLong();
        List<String> pending = new ArrayList<String>();
        for (Map.Entry<String, List<String>> item : byHash.entrySet()) {
            ModrinthCache.Entry entry = cache.get(item.getKey());
            // Missing entries and entries that are no longer reusable at now both go to pending
            // for a fresh query.
            if (entry != null && entry.reusable(now)) apply(entry, item.getValue(), classifications, notes, true);
            else pending.add(item.getKey());
        }
        String status = !online.getAsBoolean()
                ? "Consultas desactivadas; se utiliza la caché disponible."
                : pending.isEmpty() ? "Caché al día; no hacen falta consultas."
                : "Consultando los archivos nuevos o pendientes en Modrinth...";
        Set<String> queried = new HashSet<String>();
        for (String hash : pending) {
            // Pending ids get an interim note carrying the current status before the first
            // publish.
            for (String id : byHash.get(hash)) notes.put(id, "Modrinth: " + status);
        }
        publish.accept(new Snapshot(classifications, notes, status));
        // Queries run only once the cache's retryAfter time has passed; otherwise the else branch
        // below reports the deferral.
        if (!pending.isEmpty() && online.getAsBoolean() && now >= cache.retryAfter()) {
            // Query in batches of 100 hashes, pausing one second between batches
            for (int offset = 0; offset < pending.size() && online.getAsBoolean(); offset += 100) {
                try {
                    if (offset > 0) Thread.sleep(1000L);
                    List<String> batch = pending.subList(offset, Math.min(pending.size(), offset + 100));
                    // Hashes the client leaves out of found stay out of queried and get the
                    // fallback note at the end.
                    Map<String, ModrinthCache.Entry> found = client.lookup(batch, clock.getAsLong());
                    for (Map.Entry<String, ModrinthCache.Entry> item : found.entrySet()) {
                        cache.put(item.getKey(), item.getValue());
                        apply(item.getValue(), byHash.get(item.getKey()), classifications, notes, false);
                        queried.add(item.getKey());
                    }
                    // A successful batch clears any earlier back-off.
                    cache.deferUntil(0L);
                    boolean saved = persist(cache);
                    publish.accept(new Snapshot(classifications, notes, "Actualizando los tipos desde Modrinth..."));
                    // The status reflects whether the most recent batch's cache save succeeded.
                    status = saved
                            ? "Consulta terminada; resultados guardados en caché."
                            : "Tipos disponibles en esta sesión. No se pudo guardar la caché; revisa los permisos de config.";
                } catch (IOException e) {
                    // Without a server-given delay the default is 900 seconds; the clamp turns a
                    // delay of 5 into 60 and one of 200000 into 86400.
                    long cooldown = e instanceof ModrinthClient.ApiFailure
                            ? ((ModrinthClient.ApiFailure) e).retrySeconds : 15L * 60L;
                    // Back off between one minute and one day before the next attempt
                    cache.deferUntil(clock.getAsLong() + Math.max(60L, Math.min(86400L, cooldown)));
                    // Saving keeps the deferral across runs; whether that save worked does not
                    // change the status.
                    persist(cache);
                    status = "Modrinth no está disponible. Se conservan la caché y la detección local; se reintentará más adelante.";
                    CoreLog.info("Mod Hub: consulta aplazada: {}", e.getMessage());
                    // One failure ends the loop, so later batches wait for the next allowed
                    // attempt.
                    break;
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                    status = "Consulta interrumpida; se conserva la detección local.";
                    break;
                }
            }
        } else if (!pending.isEmpty() && online.getAsBoolean()) {
            status = "Consulta aplazada temporalmente tras un fallo de conexión o un límite de Modrinth.";
        }
        // Overrides any status set above if lookups were switched off during the run.
        if (!online.getAsBoolean()) {
            status = "Consultas desactivadas; se utiliza la caché disponible.";
        }
        // Every pending hash not answered in this run gets the final status plus a note that local
        // detection stays.
        for (String hash : pending) {
            if (!queried.contains(hash)) {
                for (String id : byHash.get(hash)) {
                    notes.put(id, "Modrinth: " + status + " Se mantiene la detección local.");
                }
            }
        }
        Snapshot result = new Snapshot(classifications, notes, status);
        publish.accept(result);
        return result;
    }

    /**
     * A found entry sets the classification for each id sharing the hash; a miss only records a
     * note and leaves the classification unset.
     */
    private static void apply(ModrinthCache.Entry entry, List<String> ids,
                              Map<String, ModClassification> values, Map<String, String> notes, boolean cached) {
        for (String id : ids) {
            if (entry.found()) {
                values.put(id, ModrinthClient.classification(entry));
                notes.put(id, "Modrinth: " + (cached ? "resultado guardado en caché." : "archivo identificado en esta consulta."));
            } else {
                notes.put(id, "Modrinth: no se encontró una coincidencia compatible exacta. Se mantiene la detección local; se revisará después de 7 días.");
            }
        }
    }

    /**
     * Returns false instead of throwing, so a failed save does not stop resolve.
     */
    private boolean persist(ModrinthCache cache) {
        try {
            cache.save();
            return true;
        } catch (IOException | RuntimeException e) {
            CoreLog.warn("Mod Hub: no se pudo guardar la caché de Modrinth: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Reads in 64 KiB chunks and checks the thread's interrupt flag after each read, turning an
     * interrupt into an IOException that resolve records as an unreadable file.
     */
    public static String fingerprint(Path path) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            try (InputStream input = Files.newInputStream(path)) {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("Lectura interrumpida");
                    }
                    digest.update(buffer, 0, count);
                }
            }
            return Io.hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
