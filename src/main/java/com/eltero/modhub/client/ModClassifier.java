/*
 * Gives a classification from what a mod declares, checked in a fixed order: the modhub id is
 * client-only, minecraft and forge are both sides, then the owning file's clientSideOnly config
 * flag decides; anything else yields unknown.
 */
package com.eltero.modhub.client;

import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModType;

import net.minecraftforge.forgespi.language.IModInfo;

/**
 * Classifies a mod from its declared metadata; returns an unknown classification
 * when nothing explicit is declared.
 */
public final class ModClassifier {

    private ModClassifier() {
    }

    public static ModClassification declared(IModInfo mod) {
        if ("modhub".equals(mod.getModId())) {
            return new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED,
                    "Mod Hub es un mod de interfaz exclusivo del cliente.");
        }
        if ("minecraft".equals(mod.getModId()) || "forge".equals(mod.getModId())) {
            return new ModClassification(ModType.BOTH, ModClassification.Origin.DECLARED,
                    "Componente integrado de Minecraft/Forge, disponible en cliente y servidor.");
        }
        // A RuntimeException while reading the owning file or its config ends the check with a
        // separate unknown reason instead of propagating.
        try {
            var file = mod.getOwningFile();
            // orElse(false) treats a missing key as not client-only, and only a Boolean TRUE value
            // matches, so a string "true" does not.
            if (file != null && file.getConfig() != null &&
                    Boolean.TRUE.equals(file.getConfig().getConfigElement("clientSideOnly").orElse(false))) {
                return new ModClassification(ModType.CLIENT, ModClassification.Origin.DECLARED,
                        "El archivo declara clientSideOnly=true en sus metadatos de Forge.");
            }
        } catch (RuntimeException ignored) {
            return ModClassification.unknown("No se pudieron leer los metadatos de clasificación.");
        }
        return ModClassification.unknown("No hay una declaración explícita del lado del mod.");
    }
}
