/*
 * Adds a client-only Mod Hub screen to the Forge mod list and classifies each loaded mod as
 * client, both or unknown. register installs the config-screen factory, and start must run before
 * classification, because classification reads identification and overrides. start hands Modrinth
 * lookups to IdentificationService for mods that sit alone in a file. classification then layers a
 * declared or archive-derived guess, the identification snapshot and user overrides, in that
 * order. Archive inspection runs on one daemon worker thread, and local keeps one future per mod
 * id.
 */
package com.eltero.modhub.forge1165;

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
import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.client.ConfigGuiHandler;
import net.minecraftforge.fml.client.gui.screen.ModListScreen;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.forgespi.language.IModInfo;

@Mod.EventBusSubscriber(modid = "modhub", value = Dist.CLIENT)
public final class ClientBootstrap {
    /**
     * Null until start runs; open uses this null check to leave the stock mod list screen in place
     * before start.
     */
    static IdentificationService identification;
    static OverrideStore overrides;
    /**
     * One future per mod id, created on first request and never removed, so each archive is
     * inspected at most once per session.
     */
    static final Map<String, CompletableFuture<ModClassification>> local = new HashMap<>();
    static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "ModHub-local"); t.setDaemon(true); return t; });

    static void register() {
        // The factory ignores the client argument and opens HubScreen in options mode (true) over
        // the given parent.
        ModLoadingContext.get().registerExtensionPoint(ExtensionPoint.CONFIGGUIFACTORY, () -> (minecraft, parent) -> new HubScreen(parent, true));
    }

    static void start() {
        identification = new IdentificationService(FMLPaths.CONFIGDIR.get(), new CompatibilityContext("1.16.5", "forge"), "1.1.1");
        overrides = new OverrideStore(FMLPaths.CONFIGDIR.get().resolve("modhub-overrides.json"));
        List<ModrinthResolver.Target> targets = new ArrayList<>();
        for (IModInfo mod : ModList.get().getMods()) {
            ModDescriptor d = descriptor(mod);
            // Only mods whose jar exists, that are not modhub itself, and whose owning file
            // declares exactly one mod are sent for Modrinth lookup, so a multi-mod jar is not
            // attributed to one id.
            if (d.file() != null && Files.isRegularFile(d.file()) && !d.id().equals("modhub") && mod.getOwningFile().getMods().size() == 1) targets.add(new ModrinthResolver.Target(d.id(), d.file()));
        }
        identification.start(targets);
    }

    @SubscribeEvent
    public static void open(GuiOpenEvent event) {
        // Swaps in the list-mode hub, passing Minecraft.func_71410_x().field_71462_r as the parent
        // that the hub returns to.
        if (event.getGui() instanceof ModListScreen && identification != null) event.setGui(new HubScreen(Minecraft.func_71410_x().field_71462_r, false));
    }

    static ModDescriptor descriptor(IModInfo mod) {
        String author = ((ModInfo) mod).getConfigElement("authors").map(Object::toString).orElse("No indicado");
        Path file = null;
        // Any RuntimeException while resolving the jar path leaves file null instead of failing
        // the whole descriptor.
        try { if (mod.getOwningFile() != null) file = ((ModFileInfo) mod.getOwningFile()).getFile().getFilePath(); } catch (RuntimeException ignored) {}
        return new ModDescriptor(mod.getModId(), mod.getDisplayName(), mod.getVersion().toString(), author, mod.getDescription(), file);
    }

    static ModClassification classification(IModInfo mod) {
        // Precedence: modhub itself is CLIENT, minecraft and forge are BOTH, a clientSideOnly flag
        // in the owning file makes CLIENT, and anything else falls back to archive inspection.
        String id = mod.getModId(); ModClassification value = ModClassification.unknown("Sin declaración explícita.");
        if (id.equals("modhub")) value = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "Mod de cliente.");
        else if (!id.equals("minecraft") && !id.equals("forge")) {
            boolean declared = false;
            try { declared = mod.getOwningFile() != null && Boolean.TRUE.equals(((ModFileInfo) mod.getOwningFile()).getConfigElement("clientSideOnly").orElse(false)); } catch (RuntimeException ignored) {}
            if (declared) value = new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED, "Declaración explícita de cliente.");
            else {
                CompletableFuture<ModClassification> future = local.get(id);
                // The single flag tells the inspector whether the jar holds only this mod; the
                // task is queued on worker so callers never block.
                if (future == null) { ModDescriptor d = descriptor(mod); boolean single = mod.getOwningFile() != null && mod.getOwningFile().getMods().size() == 1; future = CompletableFuture.supplyAsync(() -> ArchiveClassifier.inspect(d.file(), id, single), worker); local.put(id, future); }
                // Until the future finishes, or if it failed, the unknown value is kept; later
                // calls pick up the result once it is ready.
                if (future.isDone() && !future.isCompletedExceptionally()) value = future.getNow(value);
            }
        } else value = new ModClassification(ModType.BOTH, ModClassification.Origin.DECLARED, "Componente integrado.");
        // The local result is reconciled with the identification snapshot's entry for this id,
        // then a saved override for the same id and version can replace it.
        value = ClassificationPolicy.resolve(value, identification.snapshot().classifications().get(id), null);
        return overrides.apply(id, mod.getVersion().toString(), value);
    }

    static Optional<BiFunction<Minecraft, Screen, Screen>> config(IModInfo mod) { return ConfigGuiHandler.getGuiFactoryFor((ModInfo) mod); }
}
