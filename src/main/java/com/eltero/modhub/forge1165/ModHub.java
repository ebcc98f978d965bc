package com.eltero.modhub.forge1165;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The 1.16.5 start: registers the config screen and starts ClientBootstrap at client setup.
 */
@Mod("modhub")
public final class ModHub {
    public ModHub() {
        ClientBootstrap.register();
        FMLJavaModLoadingContext.get().getModEventBus().addListener((FMLClientSetupEvent event) -> ClientBootstrap.start());
    }
}
