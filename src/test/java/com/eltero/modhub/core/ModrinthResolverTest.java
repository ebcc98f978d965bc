/*
 * Tests ModrinthResolver caching and back-off with a settable clock, a transport whose status and
 * known entries each test sets, and a cache file in a temp folder. Each run builds a new resolver
 * over the same cache file, so only what was saved there carries over. bodies gets one body per
 * request, so its size counts network calls.
 */
package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModrinthResolverTest {
    @TempDir
    Path dir;
    private long now = 1000;
    private int status = 200;
    private final List<String> bodies = new ArrayList<>();
    private String known = "";

    private ModrinthResolver.Snapshot run(List<ModrinthResolver.Target> targets) {
        ModrinthClient client = new ModrinthClient((method, path, body) -> {
            bodies.add(body);
            // Every reply carries 300 as its third field, which the back-off test relies on.
            return new ModrinthClient.Response(status, "{" + known + "}", 300);
        });
        // The clock lambda reads the field on each call, so moving now between runs moves time.
        return new ModrinthResolver(dir.resolve("cache.json"), client, () -> now, s -> { }).resolve(targets, () -> true);
    }

    private ModrinthResolver.Target target(String id, String text) throws Exception {
        return new ModrinthResolver.Target(id, Files.writeString(dir.resolve(text + ".jar"), text));
    }

    @Test
    void reusesFoundForeverAndMissesForMissSeconds() throws Exception {
        ModrinthResolver.Target hit = target("hit", "x"), miss = target("miss", "y");
        String hitHash = ModrinthResolver.fingerprint(hit.file()), missHash = ModrinthResolver.fingerprint(miss.file());
        known = ModrinthClientTest.v(hitHash, hitHash, "forge", "1.20.1", "client_only");
        List<ModrinthResolver.Target> both = List.of(hit, miss);
        assertEquals(ModType.CLIENT, run(both).classifications().get("hit").type());
        // One second short of MISS_SECONDS, both results still come from the cache, with no new
        // request.
        now += ModrinthCache.MISS_SECONDS - 1;
        ModrinthResolver.Snapshot cached = run(both);
        assertEquals(1, bodies.size());
        assertEquals(ModType.CLIENT, cached.classifications().get("hit").type());
        assertFalse(cached.classifications().containsKey("miss"));
        // At exactly MISS_SECONDS the miss expires. The new request asks only for its hash, since
        // the found hit is kept.
        now++;
        run(both);
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(1).contains(missHash) && !bodies.get(1).contains(hitHash), bodies.get(1));
    }

    @Test
    void backsOffAfterFailureWithNotesPerId() throws Exception {
        ModrinthResolver.Target a = target("a", "x");
        // b shares a's file, so two ids map to one hash, and gone names a file that does not
        // exist.
        List<ModrinthResolver.Target> targets = List.of(a, new ModrinthResolver.Target("b", a.file()),
                new ModrinthResolver.Target("gone", dir.resolve("missing.jar")));
        status = 503;
        ModrinthResolver.Snapshot failed = run(targets);
        // One request goes out for the readable targets, and the missing file gets only a note.
        assertEquals(1, bodies.size());
        assertTrue(failed.notes().get("b").contains("no está disponible"), failed.notes().get("b"));
        assertTrue(failed.notes().get("gone").contains("no se pudo leer"));
        // The reply's 300 seconds, not the 900 default, bound the back-off
        now += 299;
        ModrinthResolver.Snapshot deferred = run(targets);
        assertEquals(1, bodies.size());
        assertTrue(deferred.notes().get("a").contains("aplazada"), deferred.notes().get("a"));
        now++;
        run(targets);
        // At 300 seconds the back-off ends and a second request goes out.
        assertEquals(2, bodies.size());
    }
}
