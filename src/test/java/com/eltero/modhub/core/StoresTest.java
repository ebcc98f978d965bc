/*
 * Checks ModrinthCache when given an unparsable file. On save it sets the old content aside once
 * as a .corrupt-*.bak copy, then writes a readable cache in its place.
 */
package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoresTest {
    @TempDir
    Path dir;

    private List<Path> backups() throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.getFileName().toString().matches(".+\\.corrupt-.+\\.bak")).collect(Collectors.toList());
        }
    }

    @Test
    void cacheKeepsUnreadableFileAsideOnce() throws Exception {
        Path file = Files.writeString(dir.resolve("cache.json"), "{bad");
        ModrinthCache cache = new ModrinthCache(file, 0);
        ModrinthCache.Entry entry = new ModrinthCache.Entry("", "", "unknown", false, 0);
        cache.put(ModrinthClientTest.A, entry);
        cache.save();
        // A second save must not make another backup, because the file on disk is valid by then.
        cache.save();
        assertEquals(1, backups().size());
        assertEquals("{bad", Files.readString(backups().get(0)));
        // A new cache over the same file reads the entry back, so the rewritten file parses.
        assertEquals(entry, new ModrinthCache(file, 0).get(ModrinthClientTest.A));
    }
}
