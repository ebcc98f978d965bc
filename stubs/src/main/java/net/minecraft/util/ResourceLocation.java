package net.minecraft.util;

/** Stand-in (1.12.2, 1.16.5): a namespaced name, the same as the newer versions' one. */
public class ResourceLocation extends net.minecraft.resources.ResourceLocation {
    public ResourceLocation(String namespace, String path) { super(namespace, path); }
}
