package com.eltero.modhub.core;

/**
 * Merges the local result with the remote ones, Modrinth first and then CurseForge, by the
 * precedence of ModrinthClient.combine. A null remote result means no answer.
 */
public final class ClassificationPolicy {
    private ClassificationPolicy() {
    }

    public static ModClassification resolve(ModClassification local, ModClassification modrinth,
                                            ModClassification curseforge) {
        return ModrinthClient.combine(ModrinthClient.combine(local, modrinth), curseforge);
    }
}
