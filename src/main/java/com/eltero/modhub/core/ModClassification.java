/*
 * Holds one immutable verdict about which side a mod runs on: its ModType, the Origin of that
 * verdict, a readable reason and a single-player flag. confirmed treats MANUAL and DECLARED
 * origins as settled, and label marks ESTIMATED types with a trailing " ~". Equality and hashing
 * cover all four fields.
 */
package com.eltero.modhub.core;

import java.util.Objects;

public final class ModClassification {
    /**
     * Where a classification came from, each origin with its own display label.
     */
    public enum Origin {
        MANUAL("Manual"), DECLARED("Declarado"), MODRINTH("Modrinth"),
        CURSEFORGE("CurseForge"), ESTIMATED("Estimado"), UNKNOWN("Sin determinar");
        public final String label;
        Origin(String label) { this.label = label; }
    }

    private final ModType type;
    private final Origin origin;
    private final String reason;
    private final boolean singleplayerOnly;

    public ModClassification(ModType type, Origin origin, String reason) {
        this(type, origin, reason, false);
    }

    /**
     * Package-private, so only code in this package can set singleplayerOnly; the public
     * constructor always passes false.
     */
    ModClassification(ModType type, Origin origin, String reason, boolean singleplayerOnly) {
        this.type = type;
        this.origin = origin;
        this.reason = reason;
        this.singleplayerOnly = singleplayerOnly;
    }

    public static ModClassification unknown(String reason) {
        return new ModClassification(ModType.UNKNOWN, Origin.UNKNOWN, reason);
    }

    public ModType type() { return type; }
    public Origin origin() { return origin; }
    public String reason() { return reason; }
    public boolean singleplayerOnly() { return singleplayerOnly; }
    public boolean confirmed() { return origin == Origin.MANUAL || origin == Origin.DECLARED; }
    /**
     * An ESTIMATED classification shows its type label followed by " ~"; every other origin shows
     * the bare type label.
     */
    public String label() { return type.label + (origin == Origin.ESTIMATED ? " ~" : ""); }

    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (!(value instanceof ModClassification other)) return false;
        return Objects.equals(type, other.type) && Objects.equals(origin, other.origin)
                && Objects.equals(reason, other.reason) && singleplayerOnly == other.singleplayerOnly;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, origin, reason, singleplayerOnly);
    }
}
