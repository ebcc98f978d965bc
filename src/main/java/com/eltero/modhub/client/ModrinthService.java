/*
 * Process-wide singleton that wraps an IdentificationService set up with the config folder, a
 * 1.20.1 Forge context and this mod's own version. start gathers the loaded mods' files that can
 * be looked up and hands that list to the delegate. Settings, snapshot and refresh are forwarded
 * to the delegate unchanged.
 */
package com.eltero.modhub.client;

import com.mojang.logging.LogUtils;
import com.eltero.modhub.core.CompatibilityContext;
import com.eltero.modhub.core.IdentificationService;
import com.eltero.modhub.core.ModrinthResolver;
import com.eltero.modhub.core.ModrinthSettings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.jarjar.nio.pathfs.PathFileSystem;

public final class ModrinthService {
    /**
     * Created lazily; get is synchronized so concurrent callers share one instance.
     */
    private static ModrinthService instance;

    /**
     * Construction throws if no "modhub" container is loaded.
     */
    private final IdentificationService delegate = new IdentificationService(
            FMLPaths.CONFIGDIR.get(),
            new CompatibilityContext("1.20.1", "forge"),
            ModList.get().getModContainerById("modhub").orElseThrow()
                    .getModInfo().getVersion().toString());

    public static synchronized ModrinthService get() {
        if (instance == null) {
            instance = new ModrinthService();
        }
        return instance;
    }

    public ModrinthSettings settings() {
        return delegate.settings();
    }

    public ModrinthResolver.Snapshot snapshot() {
        return delegate.snapshot();
    }

    public void start() {
        List<ModrinthResolver.Target> files = new ArrayList<>();
        for (IModInfo info : ModList.get().getMods()) {
            // The mod itself is never sent for identification.
            if (info.getModId().equals("modhub")) {
                continue;
            }
            try {
                ModSource source = ModSource.from(info);
                // Only files that hold exactly one mod can be identified
                if (info.getOwningFile() == null
                        || info.getOwningFile().getMods().size() != 1) {
                    continue;
                }
                Path file = source.path().orElse(null);
                // Nested mods use the target of the nested file system; every kind other than
                // NESTED or JAR is skipped.
                if (source.kind() == ModSource.Kind.NESTED && file != null
                        && file.getFileSystem() instanceof PathFileSystem nested) {
                    file = nested.getTarget();
                } else if (source.kind() != ModSource.Kind.JAR) {
                    continue;
                }
                if (file != null) {
                    files.add(new ModrinthResolver.Target(
                            info.getModId(), file));
                }
            } catch (RuntimeException failure) {
                LogUtils.getLogger().debug(
                        "Mod Hub: archivo no consultable: {}", info.getModId());
            }
        }
        // The delegate is called even when the list is empty.
        delegate.start(files);
    }

    public void refresh() {
        delegate.refresh();
    }
}
