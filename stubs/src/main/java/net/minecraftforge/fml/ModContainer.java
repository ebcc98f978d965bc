package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.forgespi.language.IModInfo;

/** Stand-in: a loaded mod and the extension points it registered while it was constructed. */
public class ModContainer {
    private final IModInfo info;
    private final Map<Object, Supplier<?>> extensions = new HashMap<>();

    public ModContainer(IModInfo info) { this.info = info; }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> supplier) { extensions.put(point, supplier); }
    public <T> void registerExtensionPoint(ExtensionPoint<T> point, Supplier<T> supplier) { extensions.put(point, supplier); }

    /** Stand-in only: the registered value of a point (a Class or an ExtensionPoint). */
    @SuppressWarnings("unchecked")
    public <T> Optional<T> extension(Object point) {
        Supplier<?> supplier = extensions.get(point);
        return supplier == null ? Optional.empty() : Optional.ofNullable((T) supplier.get());
    }
}
