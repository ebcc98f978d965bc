/*
 * Checks the static ArchiveClassifier rules directly. classify works over namespace sets, an error
 * text, the mod id and a flag. inspect works over an unpacked folder, a jar that is not a zip, and
 * a null path.
 */
package com.eltero.modhub.core;

import static com.eltero.modhub.core.ArchiveClassifier.classify;
import static com.eltero.modhub.core.ArchiveClassifier.inspect;
import static com.eltero.modhub.core.ModType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the job 5, 15 and 23 runs don't reach (their mods give BOTH, SERVER and CLIENT from a jar). */
class ArchiveClassifierTest {
    /**
     * One-element sets hold the mod's own namespace "m" or a foreign "lib"; NONE is empty.
     */
    private static final Set<String> M = Set.of("m"), NONE = Set.of(), LIB = Set.of("lib");

    @Test
    void classifyRules() {
        // Assets plus non-gameplay data (e.g. tags) cannot be told apart
        assertEquals(UNKNOWN, classify(M, M, NONE, null, "m", false).type());
        assertEquals(UNKNOWN, classify(NONE, NONE, NONE, null, "m", false).type());
        // A non-null error text wins over the sets, and the whole result equals unknown("boom"),
        // not only its type.
        assertEquals(ModClassification.unknown("boom"), classify(M, M, M, "boom", "m", false));
    }

    @Test
    void onlyOwnNamespaceCountsUnlessSingle() {
        assertEquals(UNKNOWN, classify(LIB, LIB, LIB, null, "m", false).type());
        // The same foreign-only sets give UNKNOWN with the last flag false but BOTH with it true.
        assertEquals(BOTH, classify(LIB, LIB, LIB, null, "m", true).type());
    }

    @Test
    void inspectReadsFolderAndRefusesWhatItCannotRead(@TempDir Path dir) throws Exception {
        Path loot = Files.createDirectories(dir.resolve("f/data/m/loot_tables"));
        Files.writeString(loot.resolve("x.json"), "{}");
        assertEquals(SERVER, inspect(dir.resolve("f"), "m", false).type());
        Files.writeString(dir.resolve("bad.jar"), "not a zip");
        // Input that cannot be read yields Origin.UNKNOWN rather than an exception, and so does a
        // null path.
        assertEquals(ModClassification.Origin.UNKNOWN, inspect(dir.resolve("bad.jar"), "m", true).origin());
        assertEquals(ModClassification.Origin.UNKNOWN, inspect(null, "m", true).origin());
    }
}
