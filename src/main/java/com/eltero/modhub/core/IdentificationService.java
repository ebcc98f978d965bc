package com.eltero.modhub.core;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Modrinth identification of the mod files in the background and keeps the latest snapshot.
 * Runs queue on one daemon thread, so a refresh never overlaps a run in progress.
 */
public final class IdentificationService {
    private final Path configDir;
    private final CompatibilityContext context;
    private final String modVersion;
    private final ModrinthSettings settings;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ModHub-modrinth");
        thread.setDaemon(true);
        return thread;
    });
    // Replaced, never changed, so screens can compare snapshots by reference.
    private volatile ModrinthResolver.Snapshot snapshot = new ModrinthResolver.Snapshot(
            Collections.<String, ModClassification>emptyMap(), Collections.<String, String>emptyMap(),
            "La identificación con Modrinth todavía no ha empezado.");
    private List<ModrinthResolver.Target> targets = Collections.emptyList();

    public IdentificationService(Path configDir, CompatibilityContext context, String modVersion) {
        this.configDir = configDir;
        this.context = context;
        this.modVersion = modVersion;
        this.settings = new ModrinthSettings(configDir.resolve("modhub-modrinth.json"));
    }

    public ModrinthSettings settings() { return settings; }
    public ModrinthResolver.Snapshot snapshot() { return snapshot; }

    public synchronized void start(List<ModrinthResolver.Target> targets) {
        this.targets = new ArrayList<ModrinthResolver.Target>(targets);
        refresh();
    }

    /**
     * Runs the identification again with the targets of the last start.
     */
    public synchronized void refresh() {
        final List<ModrinthResolver.Target> work = targets;
        final ModrinthResolver resolver = new ModrinthResolver(configDir.resolve("modhub-modrinth-cache.json"),
                ModrinthClient.production(modVersion, context), () -> System.currentTimeMillis() / 1000L,
                value -> snapshot = value);
        worker.execute(() -> resolver.resolve(work, settings::enabled));
    }
}
