package net.minecraftforge.fml;

import java.util.function.Supplier;

/** Stand-in: registrations made while a mod is constructed belong to that mod. */
public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    /** Stand-in only: the mod being constructed. */
    public void setActiveContainer(ModContainer container) { active = container; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> supplier) { active.registerExtensionPoint(point, supplier); }
    public <T> void registerExtensionPoint(ExtensionPoint<T> point, Supplier<T> supplier) { active.registerExtensionPoint(point, supplier); }
}
