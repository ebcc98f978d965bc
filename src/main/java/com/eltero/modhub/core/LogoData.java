package com.eltero.modhub.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a mod's logo, at most MAX_BYTES, so a huge file is refused instead of loaded.
 */
public final class LogoData {
    private static final int MAX_BYTES = 2 * 1024 * 1024;

    private LogoData() {
    }

    public static byte[] read(InputStream in) throws IOException {
        byte[] bytes = Io.readLimited(in, MAX_BYTES);
        if (bytes.length > MAX_BYTES) throw new IOException("Logo demasiado grande");
        return bytes;
    }

    /**
     * Reads an entry of a jar, or a file under a folder. A null or missing one throws.
     */
    public static byte[] read(Path file, String entry) throws IOException {
        if (file == null || entry == null) throw new IOException("Sin logo");
        if (Files.isDirectory(file)) {
            Path logo = file.resolve(entry);
            if (!Files.isRegularFile(logo)) throw new IOException("Logo no encontrado");
            try (InputStream in = Files.newInputStream(logo)) {
                return read(in);
            }
        }
        try (ZipFile zip = new ZipFile(file.toFile())) {
            ZipEntry found = zip.getEntry(entry);
            if (found == null) throw new IOException("Logo no encontrado");
            try (InputStream in = zip.getInputStream(found)) {
                return read(in);
            }
        }
    }
}
