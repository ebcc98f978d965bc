/*
 * Keeps manual type overrides per mod id, each tied to the mod version it was chosen with, in a
 * JSON file with schema 1. Any invalid entry rejects the whole file: the store starts empty, is
 * marked damaged and shows a warning. apply replaces the automatic classification with a MANUAL
 * one when an override exists. save validates, writes sorted JSON through a temporary file and
 * AtomicFiles.replace, backs up a damaged file first, and swaps the in-memory map only after the
 * write succeeds.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class OverrideStore {
    public static final class Choice {
        private final ModType type;
        private final String version;

        public Choice(ModType type, String version) {
            this.type = type;
            this.version = version;
        }

        public ModType type() {
            return type;
        }

        public String version() {
            return version;
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof Choice)) return false;
            Choice other = (Choice) value;
            return Objects.equals(type, other.type) && Objects.equals(version, other.version);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, version);
        }
    }

    private final Path file;
    /**
     * Replaced as a whole and never changed in place, so copies made by snapshot stay consistent.
     */
    private Map<String, Choice> choices = new HashMap<String, Choice>();
    /**
     * Set when loading fails; the next successful save backs up the old file and clears it.
     */
    private boolean damaged;
    private String warning;

    public OverrideStore(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            // Files over 1 MiB (1_048_576 bytes) are rejected before reading.
            if (Files.size(file) > 1_048_576) throw new IOException("Archivo demasiado grande");
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            // The schema must be a JSON number whose text is exactly "1"; a string "1" fails
            // isNumber, and 1.0 fails the text check.
            if (!root.get("schema").isJsonPrimitive() || !root.getAsJsonPrimitive("schema").isNumber()
                    || !root.get("schema").getAsString().equals("1")) {
                throw new IOException("Versión de formato desconocida");
            }
            // Entries are parsed into a local map, so a failure partway leaves choices empty
            // instead of half loaded.
            Map<String, Choice> loaded = new HashMap<String, Choice>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("overrides").entrySet()) {
                // One letter, digit or underscore, then up to 127 more of those or dot or hyphen:
                // ids of 1 to 128 characters.
                if (!entry.getKey().matches("[a-zA-Z0-9_][a-zA-Z0-9_.-]{0,127}")) {
                    throw new IOException("ID no válido");
                }
                JsonObject value = entry.getValue().getAsJsonObject();
                // An unknown type name makes valueOf throw, and the catch treats that as a damaged
                // file.
                ModType type = ModType.valueOf(value.get("type").getAsString());
                if (type == ModType.ALL) throw new IOException("Tipo no válido");
                if (!value.get("version").isJsonPrimitive() || !value.getAsJsonPrimitive("version").isString()) {
                    throw new IOException("Versión del mod no válida");
                }
                loaded.put(entry.getKey(), new Choice(type, value.get("version").getAsString()));
            }
            choices = loaded;
        } catch (IOException | RuntimeException | StackOverflowError exception) {
            damaged = true;
            warning = "No se pudieron leer las correcciones. Se ignoraron; el archivo original se conserva.";
            CoreLog.warn("No se pudo leer {}", file, exception);
        }
    }

    public String warning() {
        return warning;
    }

    public Map<String, Choice> snapshot() {
        return Collections.unmodifiableMap(new HashMap<String, Choice>(choices));
    }

    public ModClassification apply(String id, String version, ModClassification automatic) {
        Choice choice = choices.get(id);
        // With no stored choice, the automatic classification is returned unchanged.
        if (choice == null) return automatic;
        String reason = "Corrección guardada por el usuario para este identificador de mod.";
        // For example, a choice made with version 1.2 while 1.3 is installed keeps the manual type
        // but adds a warning to the reason.
        if (!choice.version().equals(version)) {
            reason += " Aviso: se eligió con la versión " + choice.version()
                    + "; ahora está instalada " + version + ". Revisa la elección.";
        }
        return new ModClassification(choice.type(), ModClassification.Origin.MANUAL, reason);
    }

    public void save(String id, String version, ModType type) throws IOException {
        // The id follows the same pattern used when loading; ALL is refused, while null passes and
        // means removal.
        if (!id.matches("[a-zA-Z0-9_][a-zA-Z0-9_.-]{0,127}") || type == ModType.ALL) {
            throw new IOException("Corrección no válida");
        }
        // Changes go into a copy, so a failed write leaves choices as they were.
        Map<String, Choice> updated = new HashMap<String, Choice>(choices);
        // A null type removes the override for this id
        if (type == null) updated.remove(id);
        else updated.put(id, new Choice(type, version));
        JsonObject root = new JsonObject();
        root.addProperty("schema", 1);
        JsonObject overrides = new JsonObject();
        // Sorting by key makes the written file stable from one save to the next.
        updated.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            JsonObject value = new JsonObject();
            value.addProperty("type", entry.getValue().type().name());
            value.addProperty("version", entry.getValue().version());
            overrides.add(entry.getKey(), value);
        });
        root.add("overrides", overrides);
        // toAbsolutePath ensures a bare file name still has a parent directory.
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        // Keep a copy of an unreadable file before overwriting it
        if (damaged && Files.exists(file)) {
            // The random suffix gives each backup its own name, since Files.copy without options
            // fails when the target exists.
            Path backup = file.resolveSibling(file.getFileName() + ".corrupt-" + UUID.randomUUID() + ".bak");
            Files.copy(file, backup);
        }
        // The temporary file is made in the same directory as the target, and finally deletes it
        // if replacing fails.
        Path temporary = Files.createTempFile(parent, "modhub-overrides-", ".tmp");
        try {
            Files.write(temporary, new GsonBuilder().setPrettyPrinting().create().toJson(root).getBytes(StandardCharsets.UTF_8));
            AtomicFiles.replace(temporary, file);
        } finally {
            Files.deleteIfExists(temporary);
        }
        // Memory state changes only after the file is safely replaced.
        choices = updated;
        warning = damaged ? "Se guardó una copia del archivo dañado antes de escribir las nuevas correcciones." : null;
        damaged = false;
    }
}
