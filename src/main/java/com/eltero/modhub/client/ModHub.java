/*
 * Wires the mod into Forge on 1.20.1 from the constructor. It registers a config screen factory
 * that opens ModHubSettingsScreen over its parent, and a client setup listener that starts
 * ModrinthService. A screen-opening listener swaps any ModListScreen for ModHubScreen, passing the
 * screen being left as the hub's parent.
 */
package com.eltero.modhub.client;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The 1.20.1 start: the settings screen is the mod's config screen, the hub replaces Forge's mod
 * list, and Modrinth identification starts at client setup.
 */
@Mod("modhub")
public final class ModHub {
    public ModHub() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new ModHubSettingsScreen(parent)));
        FMLJavaModLoadingContext.get().getModEventBus().addListener((FMLClientSetupEvent event) -> ModrinthService.get().start());
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Opening event) -> {
            // This check runs on every screen opening; any screen that is not a ModListScreen
            // opens unchanged.
            if (event.getNewScreen() instanceof ModListScreen) event.setNewScreen(new ModHubScreen(event.getCurrentScreen()));
        });
    }
}
