/*
 * Drives ModrinthClient.lookup through a transport lambda that records each request path and
 * replies 200. It returns the versions text for POST and the projects text otherwise. The v helper
 * and the A to D hashes are reused by other tests.
 */
package com.eltero.modhub.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ModrinthClientTest {
    /**
     * Four 128-character lowercase hex strings, the length of a SHA-512 digest written in hex.
     */
    static final String A = "a".repeat(128), B = "b".repeat(128), C = "c".repeat(128), D = "d".repeat(128);
    private final List<String> paths = new ArrayList<>();

    /** One entry of a /version_files reply; the project id is "PPPPPPP" + the hash's first char. */
    static String v(String hash, String file, String loader, String game, String env) {
        // hash is the reply key and file is the sha512 listed inside the version, so giving them
        // different values makes the entry inexact; a null env omits the environment field.
        return "\"" + hash + "\":{\"id\":\"VVVVVVVV\",\"project_id\":\"PPPPPPP" + hash.charAt(0)
                + "\",\"loaders\":[\"" + loader + "\"],\"game_versions\":[\"" + game + "\"],"
                + (env == null ? "" : "\"environment\":\"" + env + "\",")
                + "\"files\":[{\"hashes\":{\"sha512\":\"" + file + "\"}}]}";
    }

    private Map<String, ModrinthCache.Entry> lookup(String versions, String projects, List<String> hashes)
            throws IOException {
        return new ModrinthClient((method, path, body) -> {
            paths.add(path);
            return new ModrinthClient.Response(200, method.equals("POST") ? versions : projects, 60);
        }).lookup(hashes, 5);
    }

    @Test
    void keepsOnlyExactFileForThisLoaderAndGameVersion() throws IOException {
        Map<String, ModrinthCache.Entry> found = lookup("{" + v(A, A, "forge", "1.20.1", "client_only")
                + "," + v(B, A, "forge", "1.20.1", "client_only") + "," + v(C, C, "fabric", "1.20.1", "client_only")
                + "," + v(D, D, "forge", "1.19.2", "client_only") + "}", null, List.of(A, B, C, D));
        // Only A passes: B's version lists A's file, C is for fabric and D is for 1.19.2. The 5
        // given to lookup ends up as the entry's last field.
        assertEquals(new ModrinthCache.Entry("PPPPPPPa", "VVVVVVVV", "client_only", true, 5), found.get(A));
        for (String miss : List.of(B, C, D)) {
            assertEquals(new ModrinthCache.Entry("", "", "unknown", false, 5), found.get(miss));
        }
        // The version's own environment needs no project request
        assertEquals(List.of("/version_files"), paths);
    }

    @Test
    void badBatchThrowsBeforeAnyRequest() {
        // A too-short string, uppercase hex and a batch of 101 hashes are all refused.
        List<List<String>> bad = List.of(List.of("xyz"), List.of(A.toUpperCase()), Collections.nCopies(101, A));
        for (List<String> hashes : bad) assertThrows(IOException.class, () -> lookup("{}", "[]", hashes));
        // No path was recorded, so these checks run before the transport is called.
        assertTrue(paths.isEmpty());
    }
}
