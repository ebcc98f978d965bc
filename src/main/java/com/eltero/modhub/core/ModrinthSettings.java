/*
 * Loads and stores two switches, Modrinth lookups and CurseForge, in a small JSON file. With no
 * file, Modrinth stays on and CurseForge off. A file that cannot be read, or lacks a boolean
 * modrinthEnabled, turns Modrinth off and sets a warning. Each save writes both keys and changes
 * its field and clears the warning only after ModrinthCache.writeJson returns.
 */
package com.eltero.modhub.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ModrinthSettings {
    private final Path file;
    /**
     * volatile, so other threads see a changed switch without locking.
     */
    private volatile boolean enabled = true;
    private volatile boolean curseforgeEnabled;
    private String warning;

    public ModrinthSettings(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            // Files over 4096 bytes are rejected before reading and handled like any unreadable
            // file.
            if (Files.size(file) > 4096) throw new IOException("Configuración demasiado grande");
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            // modrinthEnabled is required; a missing key gives null here, and the resulting
            // exception is caught below.
            if (!root.get("modrinthEnabled").isJsonPrimitive() || !root.getAsJsonPrimitive("modrinthEnabled").isBoolean()) {
                throw new IOException("Opción no válida");
            }
            enabled = root.get("modrinthEnabled").getAsBoolean();
            // curseforgeEnabled is optional; a missing or non-boolean value reads as false.
            curseforgeEnabled = root.has("curseforgeEnabled") && root.get("curseforgeEnabled").isJsonPrimitive()
                    && root.getAsJsonPrimitive("curseforgeEnabled").isBoolean()
                    && root.get("curseforgeEnabled").getAsBoolean();
        } catch (IOException | RuntimeException | StackOverflowError e) {
            // An unreadable configuration disables lookups until the user picks an option
            enabled = false;
            warning = "No se pudo leer la configuración. Las consultas están desactivadas hasta que elijas una opción.";
        }
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean curseforgeEnabled() {
        return curseforgeEnabled;
    }

    public String warning() {
        return warning;
    }

    public void save(boolean value) throws IOException {
        JsonObject root = new JsonObject();
        // The current CurseForge flag is written back unchanged, so both keys are always present
        // in the file.
        root.addProperty("modrinthEnabled", value);
        root.addProperty("curseforgeEnabled", curseforgeEnabled);
        ModrinthCache.writeJson(file, root);
        enabled = value;
        warning = null;
    }

    public void saveCurseforge(boolean value) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("modrinthEnabled", enabled);
        root.addProperty("curseforgeEnabled", value);
        ModrinthCache.writeJson(file, root);
        curseforgeEnabled = value;
        warning = null;
    }
}
