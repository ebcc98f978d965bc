package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ModrinthServer;

/** IdentificationService against the Modrinth stand-in (standin.ModrinthServer) on a free port. */
class IdentificationServiceTest {
    @TempDir Path dir;
    ModrinthServer server;
    int port;

    @BeforeEach
    void start() throws Exception {
        jar("found.jar");
        Files.writeString(dir.resolve("catalog.json"), """
                {"projects": [{"id": "AAAAAAAA", "project_type": "mod", "client_side": "required", "server_side": "required"}],
                 "versions": [{"id": "BBBBBBBB", "project_id": "AAAAAAAA", "loaders": ["forge"],
                   "game_versions": ["1.20.1"], "environment": "client_only", "files": ["found.jar"]}]}""");
        server = ModrinthServer.start(0, dir.resolve("catalog.json"));
        port = server.port();
    }

    @AfterEach
    void stop() { if (server != null) server.stop(); }

    @Test
    void found() throws Exception {
        ModrinthResolver.Snapshot snapshot = identify(dir.resolve("found.jar"));
        ModClassification value = snapshot.classifications().get("demo");
        assertEquals(ModType.CLIENT, value.type(), snapshot.status());
        assertEquals(ModClassification.Origin.MODRINTH, value.origin());
        assertTrue(Files.exists(dir.resolve("config/modhub-modrinth-cache.json")));
    }

    @Test
    void notFound() throws Exception {
        ModrinthResolver.Snapshot snapshot = identify(jar("other.jar"));
        assertTrue(snapshot.classifications().isEmpty());
        assertTrue(snapshot.notes().get("demo").contains("no se encontró"), snapshot.notes().toString());
    }

    @Test
    void serverDown() throws Exception {
        server.stop(); // nothing listens on the port any more
        server = null;
        ModrinthResolver.Snapshot snapshot = identify(dir.resolve("found.jar"));
        assertTrue(snapshot.status().startsWith("Modrinth no está disponible"), snapshot.status());
        assertTrue(snapshot.classifications().isEmpty());
    }

    private ModrinthResolver.Snapshot identify(Path jar) throws Exception {
        System.setProperty("modhub.modrinth.url", "http://127.0.0.1:" + port + "/v2");
        IdentificationService service = new IdentificationService(dir.resolve("config"),
                new CompatibilityContext("1.20.1", "forge"), "test");
        ModrinthResolver.Snapshot initial = service.snapshot();
        service.start(List.of(new ModrinthResolver.Target("demo", jar)));
        // Final once a run has published a status that is not an "in progress" one ("...").
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            ModrinthResolver.Snapshot now = service.snapshot();
            if (now != initial && !now.status().endsWith("...")) return now;
        }
        return fail("no final status: " + service.snapshot().status());
    }

    private Path jar(String name) throws Exception {
        Path file = dir.resolve(name);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("META-INF/mods.toml"));
            zip.write(("modId=\"" + name + "\"\n").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
