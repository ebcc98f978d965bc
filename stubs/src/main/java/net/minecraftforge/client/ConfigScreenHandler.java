package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

/** Stand-in (1.19.2, 1.20.1): finds the config screen that a mod registered. */
public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    public static final class ConfigScreenFactory {
        private final BiFunction<Minecraft, Screen, Screen> screenFunction;

        public ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) { this.screenFunction = screenFunction; }

        public BiFunction<Minecraft, Screen, Screen> screenFunction() { return screenFunction; }
    }

    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(IModInfo mod) {
        return ModList.get().getModContainerById(mod.getModId())
                .flatMap(container -> container.<ConfigScreenFactory>extension(ConfigScreenFactory.class))
                .map(ConfigScreenFactory::screenFunction);
    }
}
