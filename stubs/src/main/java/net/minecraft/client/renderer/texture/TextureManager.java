package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import standin.Frame;

/**
 * Stand-in: registering a dynamic texture gives a location; releasing forgets it. Binding one
 * (1.12.2, 1.16.5) names what the next blit draws.
 */
public class TextureManager {
    private final Map<String, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private String register(String name, DynamicTexture texture) {
        int count = counters.merge(name, 1, Integer::sum);
        String path = "dynamic/" + name + "_" + count;
        textures.put("minecraft:" + path, texture);
        return path;
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) { return new ResourceLocation("minecraft", register(name, texture)); }
    public void m_118513_(ResourceLocation location) { release(location.toString()); }

    public net.minecraft.util.ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        return new net.minecraft.util.ResourceLocation("minecraft", register(name, texture));
    }
    public void func_147645_c(net.minecraft.util.ResourceLocation location) { release(location.toString()); }
    public void func_110577_a(net.minecraft.util.ResourceLocation location) { Frame.bound = location.toString(); }

    // Logged to standard error, so a run can tell that a screen let its textures go.
    private void release(String name) {
        if (textures.remove(name) != null) System.err.println("[textures] released " + name);
    }
}
