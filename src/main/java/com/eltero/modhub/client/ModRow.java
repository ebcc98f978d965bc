/*
 * Immutable row describing one loaded mod for the list, holding cleaned display text, its
 * classification and where its file came from. Rows are built from mod info through from, and
 * search matching is handed to a ModDescriptor built from the row.
 */
package com.eltero.modhub.client;

import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModDescriptor;
import com.eltero.modhub.core.ModType;

import java.nio.file.Path;

import net.minecraftforge.forgespi.language.IModInfo;

public record ModRow(
        IModInfo info,
        String name,
        String version,
        String author,
        ModClassification classification,
        ModSource source) {
    /**
     * Wraps a bare type in a MANUAL classification with a fixed note.
     */
    public ModRow(IModInfo info, String name, String version, String author,
                  ModType type, ModSource source) {
        this(info, name, version, author,
                new ModClassification(type, ModClassification.Origin.MANUAL,
                        "Datos de prueba."),
                source);
    }

    public ModType type() {
        return classification.type();
    }

    /**
     * Returns a copy, leaving this row unchanged.
     */
    public ModRow withClassification(ModClassification value) {
        return new ModRow(
                info, name, version, author, value, source);
    }

    static ModRow from(IModInfo info) {
        // A missing or blank authors entry becomes "No indicado".
        String author = info.getConfig()
                .getConfigElement("authors")
                .map(Object::toString)
                .filter(s -> !s.isBlank())
                .orElse("No indicado");
        return new ModRow(
                info,
                clean(info.getDisplayName()),
                info.getVersion().toString(),
                clean(author),
                ModClassifier.declared(info),
                ModSource.from(info));
    }

    boolean matches(String query, ModType filter) {
        return descriptor().matches(query, filter, classification);
    }

    /**
     * Built fresh on each call; the path is null when the source has none.
     */
    public ModDescriptor descriptor() {
        return new ModDescriptor(
                info.getModId(), name, version, author,
                info.getDescription(), source.path().orElse(null));
    }

    static String normalize(String text) {
        return ModDescriptor.normalize(text);
    }

    // Strips formatting codes and flattens line breaks and tabs
    private static String clean(String text) {
        // For example "§aMy\nMod" becomes "My Mod".
        return text.replaceAll("§.", "").replaceAll("[\\r\\n\\t]+", " ");
    }
}
