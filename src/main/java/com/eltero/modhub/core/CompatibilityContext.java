package com.eltero.modhub.core;

/**
 * The game version and loader that Modrinth results must match; the cache is kept per context.
 */
public final class CompatibilityContext {
    private final String minecraft;
    private final String loader;

    public CompatibilityContext(String minecraft, String loader) {
        this.minecraft = minecraft;
        this.loader = loader;
    }

    public String minecraft() { return minecraft; }
    public String loader() { return loader; }
    /**
     * For example "1.20.1-forge", the text a cache file without a context is taken to have.
     */
    public String cacheKey() { return minecraft + "-" + loader; }
}
