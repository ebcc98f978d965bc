package com.eltero.modhub.core;

import static com.eltero.modhub.core.ArchiveClassifier.classify;
import static com.eltero.modhub.core.ArchiveClassifier.inspect;
import static com.eltero.modhub.core.ModType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveClassifierTest {
    private static final Set<String> M = Set.of("m"), NONE = Set.of(), LIB = Set.of("lib");

    @Test
    void classifyRules() {
        ModClassification both = classify(M, M, M, null, "m", false);
        assertEquals(BOTH, both.type());
        assertEquals(ModClassification.Origin.ESTIMATED, both.origin());
        assertEquals(SERVER, classify(NONE, M, M, null, "m", false).type());
        assertEquals(CLIENT, classify(M, NONE, NONE, null, "m", false).type());
        // Assets plus non-gameplay data (e.g. tags) cannot be told apart
        assertEquals(UNKNOWN, classify(M, M, NONE, null, "m", false).type());
        assertEquals(UNKNOWN, classify(NONE, NONE, NONE, null, "m", false).type());
        assertEquals(ModClassification.unknown("boom"), classify(M, M, M, "boom", "m", false));
    }

    @Test
    void onlyOwnNamespaceCountsUnlessSingle() {
        assertEquals(UNKNOWN, classify(LIB, LIB, LIB, null, "m", false).type());
        assertEquals(BOTH, classify(LIB, LIB, LIB, null, "m", true).type());
    }

    @Test
    void inspectReadsJarAndFolder(@TempDir Path dir) throws Exception {
        Path jar = dir.resolve("m.jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[] {"assets/m/lang/en_us.json", "data/m/recipes/a.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        assertEquals(BOTH, inspect(jar, "m", false).type());
        Path loot = Files.createDirectories(dir.resolve("f/data/m/loot_tables"));
        Files.writeString(loot.resolve("x.json"), "{}");
        assertEquals(SERVER, inspect(dir.resolve("f"), "m", false).type());
        Files.writeString(dir.resolve("bad.jar"), "not a zip");
        assertEquals(ModClassification.Origin.UNKNOWN, inspect(dir.resolve("bad.jar"), "m", true).origin());
        assertEquals(ModClassification.Origin.UNKNOWN, inspect(null, "m", true).origin());
    }
}
