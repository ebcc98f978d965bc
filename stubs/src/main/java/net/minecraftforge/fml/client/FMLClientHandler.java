package net.minecraftforge.fml.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.ModContainer;

/** Stand-in (1.12.2): the gui factories that mods named in their @Mod annotation. */
public final class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();
    private final Map<String, IModGuiFactory> factories = new HashMap<>();

    public static FMLClientHandler instance() { return INSTANCE; }

    public IModGuiFactory getGuiFactoryFor(ModContainer mod) { return factories.get(mod.getModId()); }

    /** Stand-in only. */
    public void setGuiFactory(String modId, IModGuiFactory factory) { factories.put(modId, factory); }
}
