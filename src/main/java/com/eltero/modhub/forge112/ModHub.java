/*
 * Starts the mod on Forge 1.12.2. At init it builds the IdentificationService and OverrideStore
 * from the config folder, queues every single-mod jar except modhub itself for Modrinth
 * identification, and subscribes the screen handler that turns Forge's mod list into HubScreen.
 * classification layers its sources in order: a fixed declared type or a background archive
 * estimate, then the latest Modrinth snapshot, then the user's override. The statics are filled in
 * init, so classification relies on init having run.
 */
package com.eltero.modhub.forge112;

import com.eltero.modhub.core.ArchiveClassifier;
import com.eltero.modhub.core.ClassificationPolicy;
import com.eltero.modhub.core.CompatibilityContext;
import com.eltero.modhub.core.IdentificationService;
import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModDescriptor;
import com.eltero.modhub.core.ModType;
import com.eltero.modhub.core.ModrinthResolver;
import com.eltero.modhub.core.OverrideStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.GuiModList;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * The 1.12.2 start: classification and Modrinth identification, the hub in place of Forge's mod
 * list, and OptionsScreen as the mod's config screen.
 */
@Mod(modid = "modhub", name = "Mod Hub", version = "1.1.1", clientSideOnly = true,
        guiFactory = "com.eltero.modhub.forge112.ModHub$GuiFactory")
public final class ModHub {
    static IdentificationService identification;
    static OverrideStore overrides;
    static Path modsDirectory;
    /**
     * One future per mod id, so each archive is inspected at most once per session.
     */
    private static final Map<String, CompletableFuture<ModClassification>> local = new HashMap<String, CompletableFuture<ModClassification>>();
    /**
     * A single daemon thread runs the inspections one after another and does not keep the game
     * from exiting.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ModHub-local");
        t.setDaemon(true);
        return t;
    });
    // 1.12.2 events do not name the screen being left, so the last one opened is kept as the
    // hub's parent.
    private static GuiScreen shown;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        modsDirectory = new File(Minecraft.func_71410_x().field_71412_D, "mods").toPath();
        Path config = Loader.instance().getConfigDir().toPath();
        identification = new IdentificationService(config, new CompatibilityContext("1.12.2", "forge"), "1.1.1");
        overrides = new OverrideStore(config.resolve("modhub-overrides.json"));
        List<ModrinthResolver.Target> targets = new ArrayList<ModrinthResolver.Target>();
        for (ModContainer mod : Loader.instance().getActiveModList()) {
            ModDescriptor d = descriptor(mod);
            // Only regular files are looked up. A mod loaded from a folder, or sharing its jar
            // with other mods, gets no Modrinth identification.
            if (d.file() != null && Files.isRegularFile(d.file()) && !d.id().equals("modhub") && single(mod)) {
                targets.add(new ModrinthResolver.Target(d.id(), d.file()));
            }
        }
        identification.start(targets);
        // Registering the class rather than an instance subscribes only its static handlers, such
        // as open.
        MinecraftForge.EVENT_BUS.register(ModHub.class);
    }

    @SubscribeEvent
    public static void open(GuiOpenEvent event) {
        // Every other screen opened is remembered as it is, so the hub's parent is whatever opened
        // last before the mod list.
        if (event.getGui() instanceof GuiModList) event.setGui(new HubScreen(shown));
        else shown = (GuiScreen) event.getGui();
    }

    /** Whether the mod's file holds no other mod. */
    private static boolean single(ModContainer mod) {
        // Counts active mods with the same source, mod itself included; a null source never
        // matches, so it gives false.
        int count = 0;
        for (ModContainer other : Loader.instance().getActiveModList()) {
            if (mod.getSource() != null && mod.getSource().equals(other.getSource())) count++;
        }
        return count == 1;
    }

    static ModDescriptor descriptor(ModContainer mod) {
        List<String> authors = mod.getMetadata().authorList;
        // Several authors are joined with commas, so [Ana, Bea] gives "Ana, Bea"; a missing or
        // empty list gives No indicado.
        String author = authors == null || authors.isEmpty() ? "No indicado" : String.join(", ", authors);
        return new ModDescriptor(mod.getModId(), mod.getName(), mod.getDisplayVersion(), author,
                mod.getMetadata().description, mod.getSource() == null ? null : mod.getSource().toPath());
    }

    static ModClassification classification(ModContainer mod) {
        String id = mod.getModId();
        ModClassification value = ModClassification.unknown("Sin declaración explícita.");
        // modhub and the built-in components get a DECLARED type without any archive inspection.
        if (id.equals("modhub")) value = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "Mod de cliente.");
        else if (id.equals("minecraft") || id.equals("mcp") || id.equals("FML") || id.equals("forge")) value = new ModClassification(ModType.BOTH, ModClassification.Origin.DECLARED, "Componente integrado.");
        else {
            // Each archive is inspected once on the worker; until it is done the unknown value is used.
            CompletableFuture<ModClassification> future = local.get(id);
            if (future == null) {
                Path file = descriptor(mod).file();
                boolean single = single(mod);
                future = CompletableFuture.supplyAsync(() -> ArchiveClassifier.inspect(file, id, single), worker);
                local.put(id, future);
            }
            // A future that failed keeps the unknown value from then on, since the map still holds
            // it and it is never retried.
            if (future.isDone() && !future.isCompletedExceptionally()) value = future.getNow(value);
        }
        // Modrinth's answer for this id from the latest snapshot is merged in with no CurseForge
        // result; then a saved override for this id and version has the last word.
        value = ClassificationPolicy.resolve(value, identification.snapshot().classifications().get(id), null);
        return overrides.apply(id, mod.getDisplayVersion(), value);
    }

    public static final class GuiFactory implements IModGuiFactory {
        @Override public void initialize(Minecraft minecraft) { }
        @Override public boolean hasConfigGui() { return true; }
        @Override public GuiScreen createConfigGui(GuiScreen parent) { return new OptionsScreen(parent); }
        @Override public Set<RuntimeOptionCategoryElement> runtimeGuiCategories() { return Collections.emptySet(); }
    }
}
