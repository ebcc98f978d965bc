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
        cache.save();
        assertEquals(1, backups().size());
        assertEquals("{bad", Files.readString(backups().get(0)));
        assertEquals(entry, new ModrinthCache(file, 0).get(ModrinthClientTest.A));
    }

    @Test
    void overridesKeepUnreadableFileAside() throws Exception {
        Path file = Files.writeString(dir.resolve("overrides.json"), "[]");
        OverrideStore store = new OverrideStore(file);
        assertNotNull(store.warning());
        store.save("m", "1", ModType.SERVER);
        assertEquals("[]", Files.readString(backups().get(0)));
        assertEquals(ModType.SERVER, new OverrideStore(file).snapshot().get("m").type());
    }

    @Test
    void overrideApplyWarnsWhenVersionChanged() throws Exception {
        OverrideStore store = new OverrideStore(dir.resolve("o.json"));
        store.save("m", "1.0", ModType.SERVER);
        ModClassification auto = ModClassification.unknown("auto");
        ModClassification same = store.apply("m", "1.0", auto), changed = store.apply("m", "2.0", auto);
        assertEquals(ModClassification.Origin.MANUAL, same.origin());
        assertFalse(same.reason().contains("Aviso"));
        assertEquals(ModType.SERVER, changed.type());
        assertTrue(changed.reason().contains("Aviso") && changed.reason().contains("2.0"), changed.reason());
        assertSame(auto, store.apply("other", "1.0", auto));
    }

    @Test
    void unreadableSettingsTurnLookupsOff() throws Exception {
        assertTrue(new ModrinthSettings(dir.resolve("none.json")).enabled());
        ModrinthSettings settings = new ModrinthSettings(Files.writeString(dir.resolve("s.json"), "{\"x\":1}"));
        assertFalse(settings.enabled());
        assertNotNull(settings.warning());
    }
}
