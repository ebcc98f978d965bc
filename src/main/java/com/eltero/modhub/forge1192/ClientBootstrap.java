/*
 * Connects the hub to the Forge client and decides each mod's type. register() installs a
 * config-screen factory that opens HubScreen as a settings page, and start() builds the
 * identification service and override store and queues the eligible mod files for identification.
 * The Opening handler swaps the standard mod list for HubScreen, but only after start() has set
 * identification. classification() checks fixed ids, then the clientSideOnly flag, then a cached
 * background inspection of the archive, and passes the result through ClassificationPolicy and the
 * user's overrides; it and HubScreen need start() to have run first.
 */
package com.eltero.modhub.forge1192;

import com.eltero.modhub.core.ArchiveClassifier;
import com.eltero.modhub.core.ClassificationPolicy;
import com.eltero.modhub.core.CompatibilityContext;
import com.eltero.modhub.core.IdentificationService;
import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModDescriptor;
import com.eltero.modhub.core.ModType;
import com.eltero.modhub.core.ModrinthResolver;
import com.eltero.modhub.core.OverrideStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

@Mod.EventBusSubscriber(modid = "modhub", value = Dist.CLIENT)
public final class ClientBootstrap {
    /**
     * Stays null until start() runs; open() checks for this before replacing the mod list.
     */
    static IdentificationService identification;
    static OverrideStore overrides;
    /**
     * Archive inspections keyed by mod id; classification() only adds entries here, so each id is
     * inspected once and later calls reuse the same future.
     */
    static final Map<String, CompletableFuture<ModClassification>> local = new HashMap<>();
    /**
     * A single daemon thread runs the inspections one after another, off the caller's thread, and
     * does not keep the JVM running at exit.
     */
    static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ModHub-local");
        t.setDaemon(true);
        return t;
    });

    static void register() {
        // The factory ignores its first argument and opens HubScreen in settings mode, with the
        // current screen as its parent.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new HubScreen(parent, true)));
    }

    static void start() {
        identification = new IdentificationService(FMLPaths.CONFIGDIR.get(), new CompatibilityContext("1.19.2", "forge"), "1.1.1");
        overrides = new OverrideStore(FMLPaths.CONFIGDIR.get().resolve("modhub-overrides.json"));
        List<ModrinthResolver.Target> targets = new ArrayList<>();
        for (IModInfo mod : ModList.get().getMods()) {
            ModDescriptor d = descriptor(mod);
            // A mod is queued only if its file is a regular file, it is not this mod, and its jar
            // holds exactly one mod, so each target file maps to a single id.
            if (d.file() != null && Files.isRegularFile(d.file()) && !d.id().equals("modhub") && mod.getOwningFile().getMods().size() == 1) {
                targets.add(new ModrinthResolver.Target(d.id(), d.file()));
            }
        }
        identification.start(targets);
    }

    @SubscribeEvent
    public static void open(ScreenEvent.Opening event) {
        if (event.getNewScreen() instanceof ModListScreen && identification != null) {
            event.setNewScreen(new HubScreen(Minecraft.m_91087_().f_91080_, false));
        }
    }

    static ModDescriptor descriptor(IModInfo mod) {
        // Without an "authors" element the author is "No indicado"; any other value is shown
        // through its toString().
        String author = mod.getConfig().getConfigElement("authors").map(Object::toString).orElse("No indicado");
        Path file = null;
        try {
            // The path lookup may throw; the exception is swallowed and file stays null, which
            // start() filters out and later callers receive as is.
            if (mod.getOwningFile() != null) file = mod.getOwningFile().getFile().getFilePath();
        } catch (RuntimeException ignored) {
        }
        return new ModDescriptor(mod.getModId(), mod.getDisplayName(), mod.getVersion().toString(), author,
                mod.getDescription(), file);
    }

    static ModClassification classification(IModInfo mod) {
        String id = mod.getModId();
        ModClassification value = ModClassification.unknown("Sin declaración explícita.");
        if (id.equals("modhub")) value = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "Mod de cliente.");
        else if (id.equals("minecraft") || id.equals("forge")) value = new ModClassification(ModType.BOTH, ModClassification.Origin.DECLARED, "Componente integrado.");
        else {
            boolean declared = false;
            try {
                declared = mod.getOwningFile() != null && Boolean.TRUE.equals(mod.getOwningFile().getConfig()
                        .getConfigElement("clientSideOnly").orElse(false));
            } catch (RuntimeException ignored) {
            }
            if (declared) {
                value = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "Declaración explícita de cliente.");
            } else {
                // The first call for an id starts the inspection and keeps the unknown value.
                // Later calls, such as the next refresh, take the result once it is done; a failed
                // future stays cached, so that id stays unknown.
                CompletableFuture<ModClassification> future = local.get(id);
                if (future == null) {
                    ModDescriptor d = descriptor(mod);
                    boolean single = mod.getOwningFile() != null && mod.getOwningFile().getMods().size() == 1;
                    future = CompletableFuture.supplyAsync(() -> ArchiveClassifier.inspect(d.file(), id, single), worker);
                    local.put(id, future);
                }
                if (future.isDone() && !future.isCompletedExceptionally()) value = future.getNow(value);
            }
        }
        // Merges the local result with the identification snapshot's entry for this id, which is
        // null when the snapshot has none.
        value = ClassificationPolicy.resolve(value, identification.snapshot().classifications().get(id), null);
        // Overrides are keyed by id and version string, so a saved correction is looked up by
        // both.
        return overrides.apply(id, mod.getVersion().toString(), value);
    }

    static Optional<BiFunction<Minecraft, Screen, Screen>> config(IModInfo mod) {
        return ConfigScreenHandler.getScreenFactoryFor(mod);
    }
}
