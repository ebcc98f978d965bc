/*
 * Keeps Modrinth lookup results in memory, keyed by a 128-character lowercase hex file hash, and
 * persists them as JSON. The constructor loads the file only when its context key matches the
 * given CompatibilityContext and every entry validates. Otherwise the cache starts empty, and a
 * file that failed to load is flagged so that save backs it up before overwriting it. put caps the
 * map at 5000 entries, retryAfter holds the time before which lookups should wait, and save writes
 * everything back through writeJson.
 */
package com.eltero.modhub.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class ModrinthCache {
    /**
     * Seven days in seconds: how long a miss or an unknown-environment result stays reusable after
     * checkedAt.
     */
    public static final long MISS_SECONDS = 604800L;

    public static final class Entry {
        private final String project, version, environment;
        private final boolean versionSpecific;
        private final long checkedAt;
        public Entry(String project, String version, String environment,
                                 boolean versionSpecific, long checkedAt) {
            this.project = project;
            this.version = version;
            this.environment = environment;
            this.versionSpecific = versionSpecific;
            this.checkedAt = checkedAt;
        }
        public String project() { return project; }
        public String version() { return version; }
        public String environment() { return environment; }
        public boolean versionSpecific() { return versionSpecific; }
        public long checkedAt() { return checkedAt; }
        public boolean found() { return !project.isEmpty(); }
        /**
         * Because && binds tighter than ||, a found entry with a known environment is always
         * reusable. Anything else is reusable only while now is at or after checkedAt and less
         * than MISS_SECONDS past it. A checkedAt of 1000 stays reusable until now 605799 and
         * expires at 605800.
         */
        public boolean reusable(long now) { return found() && !environment.equals("unknown") || now >= checkedAt && now - checkedAt < MISS_SECONDS; }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof Entry other)) return false;
            return Objects.equals(project, other.project) && Objects.equals(version, other.version)
                    && Objects.equals(environment, other.environment) && versionSpecific == other.versionSpecific
                    && checkedAt == other.checkedAt;
        }

        @Override
        public int hashCode() {
            return Objects.hash(project, version, environment, versionSpecific, checkedAt);
        }
    }

    private final Path file;
    private final Map<String, Entry> entries = new HashMap<String, Entry>();
    private final CompatibilityContext context;
    /**
     * Epoch second before which lookups should wait; it is clamped on load but set freely by
     * deferUntil.
     */
    private long retryAfter;
    /**
     * Set when an existing file failed to load, so that the next save copies it aside before
     * replacing it.
     */
    private boolean damaged;

    public ModrinthCache(Path file) { this(file, Instant.now().getEpochSecond()); }
    public ModrinthCache(Path file, long now) {
        this(file, now, new CompatibilityContext("1.20.1", "forge"));
    }

    public ModrinthCache(Path file, long now, CompatibilityContext context) {
        this.file = file;
        this.context = context;
        if (!Files.exists(file)) {
            return;
        }
        // An IOException, a RuntimeException from malformed JSON or missing or mistyped fields, or
        // a StackOverflowError from deeply nested input marks the file damaged. In each case the
        // cache stays empty.
        try {
            if (Files.size(file) > 4L * 1024 * 1024) throw new IOException("Caché demasiado grande");
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // A file without a context field is treated as written under the key "1.20.1-forge".
            String cachedContext = root.has("context")
                    ? root.get("context").getAsString()
                    : "1.20.1-forge";
            // A different context drops the file without marking it damaged, so the next save
            // simply overwrites it.
            if (!context.cacheKey().equals(cachedContext)) return;
            if (!root.get("schema").getAsString().equals("1")) throw new IOException("Formato desconocido");
            long loadedRetry = root.get("retryAfter").getAsLong();
            Map<String, Entry> loaded = new HashMap<String, Entry>();
            // Entries are collected in a separate map and merged only after all of them pass, so a
            // single bad entry discards the whole file.
            for (Map.Entry<String, JsonElement> item :
                    root.getAsJsonObject("entries").entrySet()) {
                // The size check runs before each insert, so a 5001st key fails the load.
                if (!item.getKey().matches("[0-9a-f]{128}") || loaded.size() >= 5000) {
                    throw new IOException("Huella no válida");
                }
                JsonObject value = item.getValue().getAsJsonObject();
                Entry entry = new Entry(value.get("project").getAsString(),
                        value.get("version").getAsString(),
                        value.get("environment").getAsString(),
                        value.get("versionSpecific").getAsBoolean(),
                        value.get("checkedAt").getAsLong());
                // Found entries need 8-character alphanumeric project and version ids. Every entry
                // needs a non-negative checkedAt and an environment from
                // ModrinthClient.ENVIRONMENTS.
                if (!entry.project().isEmpty() && (!entry.project().matches("[a-zA-Z0-9]{8}")
                        || !entry.version().matches("[a-zA-Z0-9]{8}"))
                        || entry.checkedAt() < 0
                        || !ModrinthClient.ENVIRONMENTS.contains(entry.environment())) {
                    throw new IOException("Entrada no válida");
                }
                loaded.put(item.getKey(), entry);
            }
            entries.putAll(loaded);
            // A stored retry time more than a day ahead is pulled back to now + 86400, and a
            // negative one becomes 0.
            retryAfter = Math.max(0, Math.min(loadedRetry, now + 86400));
        } catch (IOException | RuntimeException | StackOverflowError e) {
            damaged = true;
            CoreLog.warn("Mod Hub: caché de Modrinth ignorada; se conserva el original: {}", file);
        }
    }

    public Entry get(String hash) { return entries.get(hash); }
    public long retryAfter() { return retryAfter; }
    public void deferUntil(long time) { retryAfter = time; }
    public void put(String hash, Entry entry) {
        // Eviction happens only when a new key is added at the cap; replacing an existing key
        // never evicts.
        if (entries.size() >= 5000 && !entries.containsKey(hash)) {
            // The entry with the smallest checkedAt is removed. The map is non-empty here, so get
            // cannot fail.
            String oldest = entries.entrySet().stream()
                    .min(Comparator.comparingLong(item -> item.getValue().checkedAt()))
                    .get().getKey();
            entries.remove(oldest);
        }
        entries.put(hash, entry);
    }

    public void save() throws IOException {
        JsonObject root = new JsonObject(), data = new JsonObject();
        root.addProperty("schema", 1);
        root.addProperty("context", context.cacheKey());
        root.addProperty("retryAfter", retryAfter);
        // Keys are written in sorted order, so identical contents produce an identical file.
        entries.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(item -> {
            Entry entry = item.getValue();
            JsonObject value = new JsonObject();
            value.addProperty("project", entry.project());
            value.addProperty("version", entry.version());
            value.addProperty("environment", entry.environment());
            value.addProperty("versionSpecific", entry.versionSpecific());
            value.addProperty("checkedAt", entry.checkedAt());
            data.add(item.getKey(), value);
        });
        root.add("entries", data);
        // The damaged original is copied once to a .corrupt-<random>.bak sibling. The flag is then
        // cleared so that later saves skip the copy.
        if (damaged && Files.exists(file)) {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".corrupt-" + UUID.randomUUID() + ".bak"));
            damaged = false;
        }
        writeJson(file, root);
    }

    static void writeJson(Path file, JsonObject root) throws IOException {
        // The path is made absolute so that a bare file name still has a parent directory.
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path temp = Files.createTempFile(parent, "modhub-", ".tmp");
        try {
            Files.write(temp, new GsonBuilder().setPrettyPrinting().create()
                    .toJson(root).getBytes(StandardCharsets.UTF_8));
            AtomicFiles.replace(temp, file);
        } finally {
            // This runs whether or not the write or the replace failed, so no temporary file is
            // left behind.
            Files.deleteIfExists(temp);
        }
    }
}
