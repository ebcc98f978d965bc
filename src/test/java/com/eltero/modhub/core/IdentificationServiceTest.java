/*
 * Runs IdentificationService end to end against a local ModrinthServer whose catalog lists only
 * found.jar, then polls snapshots until the run settles. The server's base URL reaches the service
 * through the modhub.modrinth.url system property, which is set before the service is built and
 * cleared in finally.
 */
package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import com.eltero.modhub.ClientRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ModrinthServer;

/** IdentificationService against the Modrinth stand-in (standin.ModrinthServer) on a free port. */
class IdentificationServiceTest {
    @TempDir Path dir;

    @Test
    void fileNotInTheCatalogIsNotedAndNotClassified() throws Exception {
        ClientRun.jar(dir.resolve("found.jar"), "a.txt", "found");
        // The target is other.jar, whose different content gives a hash the catalog lacks.
        Path other = ClientRun.jar(dir.resolve("other.jar"), "a.txt", "other");
        // Port 0 takes a free port, which is read back through port().
        ModrinthServer server = ModrinthServer.start(0, ClientRun.catalog(dir, "1.20.1", "found.jar"));
        System.setProperty("modhub.modrinth.url", "http://127.0.0.1:" + server.port() + "/v2");
        try {
            IdentificationService service = new IdentificationService(dir.resolve("config"),
                    new CompatibilityContext("1.20.1", "forge"), "test");
            // Starting now at the initial instance keeps the loop polling until a new snapshot is
            // published.
            ModrinthResolver.Snapshot initial = service.snapshot(), now = initial;
            service.start(List.of(new ModrinthResolver.Target("demo", other)));
            // Final once a run has published a status that is not an "in progress" one ("...").
            for (long end = System.nanoTime() + 10_000_000_000L; now == initial || now.status().endsWith("..."); Thread.sleep(20)) {
                assertTrue(System.nanoTime() < end, "no final status: " + now.status());
                now = service.snapshot();
            }
            // A file the catalog does not know gets a note under its id and no classification.
            assertTrue(now.classifications().isEmpty());
            assertTrue(now.notes().get("demo").contains("no se encontró"), now.notes().toString());
        } finally {
            server.stop();
            System.clearProperty("modhub.modrinth.url");
        }
    }
}
