/*
 * Works out where a mod's code was loaded from and describes it as a kind, an optional path, a
 * file name and a location string. Minecraft and Forge are reported as integrated. Otherwise union
 * file system roots are unwrapped, then the path is classed as a nested jar, a regular jar file or
 * a development folder. Anything else, or any runtime failure while inspecting paths, gives the
 * UNKNOWN result.
 */
package com.eltero.modhub.client;

import com.mojang.logging.LogUtils;

import cpw.mods.niofs.union.UnionPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.jarjar.nio.pathfs.PathFileSystem;

public record ModSource(
        ModSource.Kind kind, Optional<Path> path, String fileName, String location) {
    public enum Kind {
        INTEGRATED("Integrado"),
        JAR("Archivo JAR"),
        NESTED("Incluido en otro mod"),
        DEVELOPMENT("Carpeta de desarrollo"),
        UNKNOWN("No disponible");

        public final String label;

        Kind(String label) {
            this.label = label;
        }
    }

    public static ModSource from(IModInfo info) {
        // These two ids are classed without looking at their files.
        if ("minecraft".equals(info.getModId())
                || "forge".equals(info.getModId())) {
            return new ModSource(
                    Kind.INTEGRATED, Optional.empty(), "Integrado", "");
        }
        try {
            if (info.getOwningFile() == null
                    || info.getOwningFile().getFile() == null) {
                return unknown();
            }
            Path path = info.getOwningFile().getFile().getFilePath();
            if (path == null) {
                return unknown();
            }
            // Unwrap union file system roots down to their primary path
            for (int depth = 0; depth < 8
                    && path instanceof UnionPath union
                    && path.equals(path.getRoot()); depth++) {
                path = union.getFileSystem().getPrimaryPath();
            }
            // The kept path is inside the nested file system, while the name and location come
            // from its target.
            if (path.getFileSystem() instanceof PathFileSystem nested) {
                Path entry = nested.getTarget();
                return new ModSource(
                        Kind.NESTED, Optional.of(path),
                        name(entry), describe(entry, 0));
            }
            // Only the default file system; a JAR needs a regular file whose name ends in ".jar"
            // in any case, so "Mod.JAR" counts.
            if ("file".equalsIgnoreCase(path.getFileSystem()
                    .provider().getScheme())) {
                Path absolute = path.toAbsolutePath().normalize();
                if (Files.isRegularFile(absolute)
                        && name(absolute).toLowerCase(Locale.ROOT)
                        .endsWith(".jar")) {
                    return new ModSource(
                            Kind.JAR, Optional.of(absolute), name(absolute),
                            absolute.toString());
                }
                if (Files.isDirectory(absolute)) {
                    return new ModSource(
                            Kind.DEVELOPMENT, Optional.of(absolute),
                            name(absolute), absolute.toString());
                }
            }
        } catch (RuntimeException exception) {
            LogUtils.getLogger().debug(
                    "No se pudo identificar el archivo de {}",
                    info.getModId(), exception);
        }
        return unknown();
    }

    private static ModSource unknown() {
        return new ModSource(
                Kind.UNKNOWN, Optional.empty(), "No disponible", "");
    }

    private static String name(Path path) {
        Path name = path.getFileName();
        // A null or blank file name becomes "Sin nombre".
        return name == null || name.toString().isBlank()
                ? "Sin nombre" : name.toString();
    }

    /**
     * Builds the location from the outermost file inward, adding "!" and the inner path at each
     * non-root level; recursion stops at depth 16 with a placeholder.
     */
    private static String describe(Path path, int depth) {
        if (depth >= 16) {
            return "Ubicación anidada";
        }
        if (path instanceof UnionPath union) {
            return describe(union.getFileSystem().getPrimaryPath(),
                    depth + 1) + (path.equals(path.getRoot())
                    ? "" : "!" + path);
        }
        if (path.getFileSystem() instanceof PathFileSystem nested) {
            return describe(nested.getTarget(), depth + 1)
                    + (path.equals(path.getRoot()) ? "" : "!" + path);
        }
        // Default file system paths are shown absolute and normalized, others as their URI.
        return "file".equalsIgnoreCase(
                path.getFileSystem().provider().getScheme())
                ? path.toAbsolutePath().normalize().toString()
                : path.toUri().toString();
    }
}
