package com.eltero.modhub.core;

/**
 * Nothing in the mod queries CurseForge, so the settings screens show it as unavailable.
 */
public final class CurseForgeAccess {
    private CurseForgeAccess() {
    }

    public static boolean available() { return false; }

    public static String reason() {
        return "CurseForge no está disponible: esta versión no realiza consultas a CurseForge.";
    }
}
