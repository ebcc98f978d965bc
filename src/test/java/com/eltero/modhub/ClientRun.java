package com.eltero.modhub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Test helper: runs the stand-in client as the README starts it, and makes mod jars.
 */
public final class ClientRun {
    private ClientRun() {
    }

    /** Runs the client for a version and game folder; returns what it printed. */
    public static String run(String version, Path gameDir, List<String> javaOptions, String... commands) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(javaOptions);
        command.addAll(List.of("standin.Client", version, gameDir.toString()));
        Files.createDirectories(gameDir);
        Process process = new ProcessBuilder(command).redirectError(gameDir.resolve("client.log").toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        process.getInputStream().transferTo(out);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return out.toString(StandardCharsets.UTF_8);
    }

    public static String run(String version, Path gameDir, String... commands) throws Exception {
        return run(version, gameDir, List.of(), commands);
    }

    /** Writes a jar; entries alternate name and content (a String, or byte[]). */
    public static Path jar(Path file, Object... entries) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                ZipEntry entry = new ZipEntry((String) entries[i]);
                // A fixed time keeps the same jar bytes, so its hash, from one run to the next.
                entry.setTime(315532800000L);
                zip.putNextEntry(entry);
                Object content = entries[i + 1];
                zip.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    /** A mods.toml declaring one mod; fileKeys and modKeys are extra TOML lines. */
    public static String modsToml(String id, String name, String version, String fileKeys, String modKeys) {
        return "modLoader=\"javafml\"\nloaderVersion=\"[36,)\"\nlicense=\"MIT\"\n" + fileKeys + "\n[[mods]]\nmodId=\"" + id
                + "\"\nversion=\"" + version + "\"\ndisplayName=\"" + name + "\"\n" + modKeys + "\n";
    }

    /** A Modrinth stand-in catalog in dir: one client-only project (by its sides) whose version holds one jar. */
    public static Path catalog(Path dir, String gameVersion, String jar) throws IOException {
        return Files.writeString(dir.resolve("catalog.json"), "{\"projects\":[{\"id\":\"AAAAAAAA\",\"project_type\":\"mod\","
                + "\"client_side\":\"required\",\"server_side\":\"unsupported\"}],\"versions\":[{\"id\":\"BBBBBBBB\","
                + "\"project_id\":\"AAAAAAAA\",\"loaders\":[\"forge\"],\"game_versions\":[\"" + gameVersion + "\"],\"files\":[\"" + jar + "\"]}]}");
    }

    /** A small PNG image. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }
}
