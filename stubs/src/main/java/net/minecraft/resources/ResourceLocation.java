package net.minecraft.resources;

/** Stand-in (1.19.2, 1.20.1): a namespaced name. */
public class ResourceLocation {
    private final String namespace, path;

    /**
     * Takes any characters, unlike the game's class, which throws on invalid ones.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object other) { return other instanceof ResourceLocation && other.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
