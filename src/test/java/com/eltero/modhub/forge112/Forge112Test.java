/*
 * Runs the 1.12.2 client through ClientRun with a command script and checks the frames printed on
 * each show. Each test writes mod jars with an mcmod.info into a temp game folder, so settings
 * saved there carry over when a test runs the client twice. Splitting on lines that start with
 * "screen " leaves earlier output in index 0, so the first frame is s[1].
 */
package com.eltero.modhub.forge112;

import static org.junit.jupiter.api.Assertions.*;

import com.eltero.modhub.ClientRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ModrinthServer;

class Forge112Test {
    // Headless, so opening the mods folder fails the same way everywhere.
    static final List<String> OFFLINE = List.of("-Dmodhub.modrinth.url=http://127.0.0.1:9/v2", "-Djava.awt.headless=true");
    @TempDir
    Path game;

    /**
     * extra is raw JSON placed inside the mcmod.info object, so it must start with a comma;
     * entries are name and content pairs for the jar.
     */
    void mod(String id, String name, String extra, Object... entries) throws Exception {
        // Two leading slots hold the mcmod.info name and content ahead of the caller's pairs.
        Object[] all = new Object[entries.length + 2];
        all[0] = "mcmod.info";
        all[1] = "[{\"modid\":\"" + id + "\",\"name\":\"" + name + "\",\"version\":\"1.0\",\"authorList\":[\"Ana\"]" + extra + "}]";
        System.arraycopy(entries, 0, all, 2, entries.length);
        ClientRun.jar(game.resolve("mods/" + id + ".jar"), all);
    }

    /** The shows of a run, in order. */
    String[] run(List<String> options, String... commands) throws Exception {
        // (?m) makes ^ match at every line start, not only at the start of the output.
        return ClientRun.run("1.12.2", game, options, commands).split("(?m)^screen ");
    }

    @Test
    void job20HubListSearchTypeDetailsWheelFolderBackAndEscape() throws Exception {
        mod("aaa", "Árbol Mod", ",\"logoFile\":\"logo.png\",\"description\":\"Un mod de árboles con una descripción larga\"",
                "logo.png", ClientRun.png(), "assets/aaa/lang/en_us.lang", "x");
        // A logo that isn't an image falls back to the initial.
        mod("bbb", "Bosque", ",\"logoFile\":\"logo.png\"", "assets/bbb/recipes/r.json", "{}", "logo.png", "x");
        // Keys use LWJGL 2 codes: 33 is F and 1 is escape.
        String[] s = run(OFFLINE, "mods", "size 640 200", "tick 3", "click 100 148", "show", "scroll 100 100 -1", "scroll 100 100 -1",
                "scroll 100 100 -1", "scroll 100 100 -1", "scroll 100 100 -1", "click 100 110", "scroll 500 100 -1", "show",
                "size 640 360", "click 350 30", "show", "key 33 ctrl", "type ARBOL", "show",
                "click 100 340", "show", "key 1", "show", "mods", "click 600 340", "show");
        assertTrue(s[1].startsWith("com.eltero.modhub.forge112.HubScreen\n8 10 Mod Hub · 7 mods\n"), s[1]);
        // Bosque has only recipes and is estimated server-only, with ~ marking an archive
        // estimate. Its logo is not an image, so the initial B is drawn.
        assertTrue(s[1].contains("69 44 Bosque\n76 309 Solo servidor ~\n77 24 B\n") && s[1].contains("143 406 ↓") && s[1].contains("64 430 Bosque\n"), s[1]);
        assertFalse(s[1].contains("Configurar"), s[1]);
        // Árbol Mod's details now show, and its PNG logo is loaded as a dynamic texture.
        assertTrue(s[2].contains("64 430 Versión: 1.0\n") && s[2].contains("[image minecraft:dynamic/modhub-aaa_1]"), s[2]);
        assertTrue(s[2].contains("109 44 Árbol Mod") && s[2].contains("Solo cliente ~") && !s[2].contains("430 Árbol"), s[2]);
        // The type button filters to client-only, leaving 2 mods and hiding Bosque.
        assertTrue(s[3].contains("Tipo: Solo cliente\n") && s[3].contains("316 10 2 mods") && !s[3].contains("Bosque"), s[3]);
        // Ctrl+F and then typing ARBOL narrows the list to 1 mod, with the accent in Árbol
        // ignored.
        assertTrue(s[4].contains("28 14 ARBOL") && s[4].contains("316 10 1 mods") && !s[4].contains("Mod Hub\n"), s[4]);
        assertTrue(s[5].contains("No se pudo abrir la carpeta."), s[5]);
        // Both escape and the bottom-right button lead back to the main menu.
        assertTrue(s[6].startsWith("net.minecraft.client.gui.GuiMainMenu") && s[7].startsWith("net.minecraft.client.gui.GuiMainMenu"));
    }

    @Test
    void job21TypeScreenChoiceKeptAcrossRestart() throws Exception {
        mod("bbb", "Bosque", "", "assets/bbb/recipes/r.json", "{}");
        String[] s = run(OFFLINE, "mods", "click 500 300", "show", "click 320 118", "show");
        // The correction screen offers automatic detection, and choosing Ambos sets the type.
        assertTrue(s[1].contains("Corregir tipo: Bosque") && s[1].contains("Detección automática"), s[1]);
        assertTrue(s[2].contains("Tipo: Ambos"), s[2]);
        // The second run reuses the folder, so the saved Ambos shows first; choosing automatic
        // detection brings back the estimate with its ~.
        s = run(OFFLINE, "mods", "show", "click 500 300", "click 320 46", "tick 3", "show");
        assertTrue(s[1].contains("119 430 Tipo: Ambos"), s[1]);
        assertTrue(s[2].contains("119 430 Tipo: Solo servidor ~"), s[2]);
    }

    @Test
    void job22OptionsThroughGuiFactory() throws Exception {
        String[] s = run(OFFLINE, "mods", "click 100 230", "tick", "click 300 340", "show", "click 320 58", "show", "key 1", "show");
        // Modrinth lookups start enabled, and CurseForge is shown as unavailable.
        assertTrue(s[1].startsWith("com.eltero.modhub.forge112.OptionsScreen") && s[1].contains("Consultar Modrinth: Sí"), s[1]);
        assertTrue(s[1].contains("CurseForge: no disponible") && s[1].contains("CurseForge no está disponible"), s[1]);
        assertTrue(s[2].contains("Consultar Modrinth: No"), s[2]);
        assertTrue(s[3].startsWith("com.eltero.modhub.forge112.HubScreen"), s[3]);
    }

    @Test
    void job23ArchiveAndModrinthClassification() throws Exception {
        mod("bbb", "Bosque", "", "assets/bbb/recipes/r.json", "{}");
        mod("ccc", "Cliente", "", "ccc/A.class", "x");
        mod("ddd", "Casa", "", "assets/ddd/recipes/a.json", "{}", "assets/ddd/loot_tables/b.json", "{}", "assets/ddd/textures/c.png", "x");
        ModrinthServer server = ModrinthServer.start(0, ClientRun.catalog(game, "1.12.2", "mods/ccc.jar"));
        try {
            String[] s = run(List.of("-Dmodhub.modrinth.url=http://127.0.0.1:" + server.port() + "/v2"), "size 640 440", "mods", "tick 10", "show");
            // bbb's recipes give server-only, and ddd's recipes, loot tables and textures give
            // both, each marked ~ as an archive estimate.
            assertTrue(s[1].contains("76 309 Solo servidor ~\n") && s[1].contains("116 309 Ambos ~\n"), s[1]);
            // ccc matches the catalog entry, so its Modrinth type shows without the ~.
            assertTrue(s[1].contains("156 309 Solo cliente\n") && s[1].contains("356 309 Solo cliente\n"), s[1]);
            // minecraft, mcp, FML and forge are built in.
            for (int y = 196; y <= 316; y += 40) assertTrue(s[1].contains(y + " 309 Ambos\n"), s[1]);
        } finally {
            server.stop();
        }
    }
}
