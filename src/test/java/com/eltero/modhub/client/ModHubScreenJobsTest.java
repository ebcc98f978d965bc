/*
 * Drives the 1.20.1 mods screen end to end through the client process that ClientRun starts. Each
 * test feeds it mods, click, key, scroll, type, tick and show commands and checks the printed
 * frames. Each test gets a fresh game folder; run writes four sample jars on first use and points
 * Modrinth at an address the screens report as unavailable. frames and from cut the output into
 * per-screen text for matching. Several tests run the client more than once in the same folder to
 * check what persists: overrides, settings and the Modrinth cache.
 */
package com.eltero.modhub.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltero.modhub.ClientRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ModrinthServer;

/**
 * The 1.20.1 jobs through the stand-in client at 640x360. Rows (by name): Forge, Logo Mod, Más
 * Menas, Minecraft, Mod Hub, Shiny Shaders, Zoomy, 34 pixels apart from y 63.
 */
class ModHubScreenJobsTest {
    /**
     * Fixed targets on the 640x360 screen: the search box, the type filter, the button that opens
     * TypeOverrideScreen, the configure button, and a scroll over the details panel.
     */
    private static final String SEARCH = "click 20 15", TYPE = "click 300 20", FIX = "click 440 290",
            CONFIGURE = "click 300 335", DETAILS_DOWN = "scroll 500 200 -5";
    @TempDir Path game;

    /** Mods: declared client-only, assets and recipes, assets alone, a logo. */
    private void mods(String shinyVersion) throws Exception {
        Path mods = game.resolve("mods");
        // The six-fold description is long enough that the details panel must scroll to reach the
        // ID line. The shiny version is a parameter so a later run can install an update.
        ClientRun.jar(mods.resolve("zoomy.jar"), "META-INF/mods.toml", ClientRun.modsToml("zoomy", "Zoomy", "1.0",
                "clientSideOnly=true", "authors=\"Ana\"\ndescription=\"" + "Acerca la vista con una tecla. ".repeat(6) + "\""));
        ClientRun.jar(mods.resolve("ores.jar"), "META-INF/mods.toml", ClientRun.modsToml("ores", "Más Menas", "3.1", "",
                "authors=\"Bea Núñez\""), "assets/ores/lang/es_es.json", "{}", "data/ores/recipes/ingot.json", "{}");
        ClientRun.jar(mods.resolve("shiny.jar"), "META-INF/mods.toml", ClientRun.modsToml("shiny", "Shiny Shaders",
                shinyVersion, "", "authors=\"Carl\""), "assets/shiny/textures/a.png", ClientRun.png());
        ClientRun.jar(mods.resolve("logo.jar"), "META-INF/mods.toml", ClientRun.modsToml("logomod", "Logo Mod", "0.5", "",
                "authors=\"Dora\"\nlogoFile=\"logo.png\""), "logo.png", ClientRun.png());
    }

    /** Opens the Mods screen and runs the commands; returns what it printed. */
    private String run(String... commands) throws Exception {
        // Jars are written only when no mods folder exists yet, so a test that already called mods
        // itself, for example with 2.1, keeps its own versions.
        if (!Files.exists(game.resolve("mods"))) mods("2.0");
        String[] all = new String[commands.length + 2];
        all[0] = "mods";
        all[1] = "tick 20";
        System.arraycopy(commands, 0, all, 2, commands.length);
        // Look-ups to this address fail, so the screens report Modrinth as not available and keep
        // the local detection.
        return ClientRun.run("1.20.1", game, List.of("-Dmodhub.modrinth.url=http://127.0.0.1:9/v2"), all);
    }

    /** Each frame's texts, from x on (the details panel starts at 429), without positions. */
    private static String[] frames(String out) { return frames(0, out); }

    private static String[] frames(int x, String out) {
        // The output is split at each line starting with "screen ", so index 0 is whatever came
        // before the first show and index 1 is the first frame.
        return Arrays.stream(out.split("(?m)^screen ")).map(frame -> from(x, frame)).toArray(String[]::new);
    }

    private static String from(int x, String frame) {
        StringBuilder texts = new StringBuilder();
        for (String line : frame.split("\n")) {
            String[] parts = line.split(" ", 3);
            // Lines whose second field is not an integer are kept whole. Others keep only their
            // third field onward, and only when the second field is at least x.
            if (parts.length < 3 || !parts[1].matches("-?\\d+")) texts.append(line).append('\n');
            else if (Integer.parseInt(parts[1]) >= x) texts.append(parts[2]).append('\n');
        }
        return texts.toString();
    }

    /**
     * Rows start at y 63 and are 34 apart, so y 73 + 34 × index lands inside that row: 4 is Mod
     * Hub, 5 Shiny Shaders, 6 Zoomy.
     */
    private static String row(int index) { return "click 100 " + (73 + 34 * index); }

    @Test
    void modsScreenListsEveryModSortedWithLogoOrInitial() throws Exception {
        // Frame 1 checks the sorted order, and that only Logo Mod shows a dynamic logo image while
        // the others show their initial letter.
        String frame = frames(run("show"))[1];
        assertTrue(frame.startsWith(ModHubScreen.class.getName()), frame);
        assertTrue(frame.matches("(?s).*F\nForge\n47.2.0\nMojang Stu…\nAmbos\n.*"
                + "\\[image minecraft:dynamic/modhub_logo_1]\nLogo Mod\n0.5\nDora\n.*M\nMás Menas\n3.1\nBea Núñez\nAmbos ~\n"
                + ".*M\nMinecraft\n1.20.1\n.*M\nMod Hub\n1.1.1\nEltero\nSolo cliente\n.*S\nShiny Shaders\n2.0\nCarl\n"
                + ".*Z\nZoomy\n1.0\nAna\nSolo cliente\n.*"), frame);
    }

    @Test
    void searchIgnoresCaseAndAccentsAndCounts() throws Exception {
        // NUNEZ matches the author Bea Núñez once accents and case are dropped. Five backspaces
        // clear its five letters before LOGOMOD; x is then appended, giving LOGOMODx, which
        // matches nothing.
        String[] f = frames(run(SEARCH, "type NUNEZ", "show", "key 259", "key 259", "key 259", "key 259", "key 259",
                "type LOGOMOD", "show", "type x", "show"));
        assertTrue(f[1].contains("\nMás Menas\n3.1\n") && f[1].contains("\n1 resultados\n") && !f[1].contains("Zoomy"), f[1]);
        assertTrue(f[2].contains("\nLogo Mod\n0.5\n") && f[2].contains("\n1 resultados\n"), f[2]);
        assertTrue(f[3].contains("\nSin resultados\n") && f[3].contains("\n0 resultados\n"), f[3]);
    }

    @Test
    void typeFilterByMouseAndKeys() throws Exception {
        // Keys 264, 265, 257 and 256 are the GLFW codes for down, up, enter and escape. The arrows
        // move a net two steps from the mouse choice and enter confirms Ambos; escape on the
        // reopened list closes it and keeps Ambos.
        String[] f = frames(run(TYPE, "show", "click 300 64", "show",
                TYPE, "key 264", "key 264", "key 265", "key 264", "key 257", "show", TYPE, "key 256", "show"));
        assertTrue(f[1].contains("\nTodos\n") && f[1].contains("\nSolo servidor\n"), f[1]);
        assertTrue(f[2].contains("Tipo: Solo cliente ▾") && f[2].contains("\n3 resultados\n"), f[2]);
        assertTrue(f[2].contains("\nZoomy\n") && !f[2].contains("\nForge\n"), f[2]);
        assertTrue(f[3].contains("Tipo: Ambos ▾") && f[3].contains("\nMás Menas\n"), f[3]);
        assertFalse(f[3].contains("\nZoomy\n") || f[3].contains("Solo servidor"), f[3]);
        assertTrue(f[4].contains("Tipo: Ambos ▾") && !f[4].contains("Solo servidor"), f[4]);
    }

    @Test
    void detailsOfSelectedModByMouseAndKeysScroll() throws Exception {
        // Pressing down after selecting Shiny Shaders moves the selection to Zoomy; the scroll
        // then brings Zoomy's ID line into view below its long description.
        String[] f = frames(429, run(row(5), "show", "key 264", "show", DETAILS_DOWN, "show"));
        assertTrue(f[1].contains("\nShiny Shaders\nVersión: 2.0\nAutor: Carl\n"), f[1]);
        assertTrue(f[1].contains("\nID: shiny\n"), f[1]);
        assertTrue(f[2].contains("\nAcerca la vista con una\n") && !f[2].contains("ID: zoomy"), f[2]);
        assertTrue(f[3].contains("\nID: zoomy\nArchivo: zoomy.jar\nCarga: Archivo JAR\n"), f[3]);
    }

    @Test
    void declaredAndEstimatedClassification() throws Exception {
        // ClientRun.run is called directly so the first show comes before any tick, while Shiny
        // Shaders still reads as undetermined.
        mods("2.0");
        String out = ClientRun.run("1.20.1", game, List.of("-Dmodhub.modrinth.url=http://127.0.0.1:9/v2"),
                "mods", "show", "tick 10", row(5), "show", row(6), "show");
        String[] f = frames(out), d = frames(429, out);
        assertTrue(f[1].contains("\nShiny Shaders\n2.0\nCarl\nSin determin…\n"), f[1]);
        assertTrue(f[2].contains("\nMás Menas\n3.1\nBea Núñez\nAmbos ~\n"), f[2]);
        assertTrue(d[2].contains("\nTipo: Solo cliente ~\nEl archivo solo trae\nrecursos de cliente. Es una\n"), d[2]);
        assertTrue(d[3].contains("\nTipo: Solo cliente\nEl archivo declara\nclientSideOnly=true en sus\n"), d[3]);
    }

    @Test
    void correctTypeKeptAcrossRestartsWithWarnings() throws Exception {
        // click 200 135 picks Solo servidor in the correction screen, and the list row then shows
        // it without the ~ mark of an estimate.
        String[] f = frames(run(row(5), FIX, "show", "click 200 135", "show"));
        assertTrue(f[1].startsWith(TypeOverrideScreen.class.getName() + "\nCorregir tipo\nShiny Shaders\nSolo cliente\n"
                + "Solo servidor\nAmbos\nSin determinar\nRestablecer detección\nVolver\n"), f[1]);
        assertTrue(f[2].contains("\nShiny Shaders\n2.0\nCarl\nSolo servidor\n"), f[2]);

        // Reinstalling as 2.1 keeps the saved correction, but the details now warn that it was
        // chosen for 2.0.
        mods("2.1");
        f = frames(429, run(row(5), "show"));
        assertTrue(f[1].contains("\nTipo: Solo servidor\nCorrección guardada por el\n"), f[1]);
        assertTrue(f[1].contains("\nAviso: se eligió con la\nversión 2.0; ahora está\ninstalada 2.1. Revisa la\n"), f[1]);

        // With a corrupt overrides file the hub warns and still applies a new choice made at click
        // 200 210. Exactly one .bak copy of the damaged file is left in config.
        Files.writeString(game.resolve("config/modhub-overrides.json"), "{roto");
        String out = run(DETAILS_DOWN, "show", row(5), FIX, "click 200 210", DETAILS_DOWN, "show");
        f = frames(out);
        assertTrue(f[1].contains("\nAviso: revisa los detalles\n") && f[1].contains("\nNo se pudieron leer las\n"), f[1]);
        assertTrue(f[2].contains("\nShiny Shaders\n2.1\nCarl\nSolo cliente…\n"), f[2]);
        assertTrue(frames(429, out)[2].contains("\nSe guardó una copia del\narchivo dañado antes de\n"), f[2]);
        try (var files = Files.list(game.resolve("config"))) {
            assertEquals(1, files.filter(file -> file.toString().endsWith(".bak")).count());
        }
    }

    @Test
    void configureOpensTheModsOwnConfigScreen() throws Exception {
        // Configurar appears only after Mod Hub, row 4, is selected, and it opens
        // ModHubSettingsScreen.
        String[] f = frames(run("show", row(4), "show", CONFIGURE, "show"));
        assertFalse(f[1].contains("Configurar"), f[1]);
        assertTrue(f[2].contains("\nConfigurar\n"), f[2]);
        assertTrue(f[3].startsWith(ModHubSettingsScreen.class.getName() + "\nConfiguración de Mod Hub\n"), f[3]);
    }

    @Test
    void openModsFolder() throws Exception {
        // The button at 50 335 makes the client print an open line naming the absolute mods
        // folder.
        String out = run("click 50 335");
        assertTrue(out.contains("open " + game.resolve("mods").toAbsolutePath() + "\n"), out);
    }

    @Test
    void settingsSwitchModrinthKeptAndShowStatus() throws Exception {
        // With Modrinth unreachable the settings report it; clicking 300 55 turns look-ups off and
        // saves modrinthEnabled false.
        String[] f = frames(run(row(4), CONFIGURE, "tick 10", "show", "click 300 55", "tick 10", "show"));
        assertTrue(f[1].contains("\nConsultar Modrinth: Sí\nCurseForge: no disponible\n"), f[1]);
        assertTrue(f[1].contains("\nModrinth no está disponible. Se conservan la caché y la detección\n"), f[1]);
        assertTrue(f[2].contains("\nConsultar Modrinth: No\n") && f[2].contains("\nConsultas desactivadas;"), f[2]);
        assertTrue(Files.readString(game.resolve("config/modhub-modrinth.json")).contains("\"modrinthEnabled\": false"));

        // Switched back on, the look-ups run again over the mods: Modrinth's type replaces the estimate
        // (the first run's back-off, kept in the cache, is dropped).
        Files.writeString(game.resolve("config/modhub-modrinth.json"), "[]");
        // The settings file now holds an array it cannot read, so the switch starts at No with a
        // read error; deleting the cache means any Modrinth type must come from this run.
        Files.delete(game.resolve("config/modhub-modrinth-cache.json"));
        // The catalog lists ores.jar as a client-only project, so Más Menas turns from Ambos ~
        // into Solo cliente once look-ups are back on.
        ModrinthServer server = ModrinthServer.start(0, ClientRun.catalog(game, "1.20.1", "mods/ores.jar"));
        try {
            f = frames(ClientRun.run("1.20.1", game, List.of("-Dmodhub.modrinth.url=http://127.0.0.1:" + server.port() + "/v2"),
                    "mods", "tick 20", row(4), CONFIGURE, "show", "click 300 55", "tick 20", "show", "key 256", "tick 2", "show"));
        } finally {
            server.stop();
        }
        assertTrue(f[1].contains("\nConsultar Modrinth: No\n") && f[1].contains("\nNo se pudo leer la configuración."), f[1]);
        assertTrue(f[2].contains("\nConsultar Modrinth: Sí\n") && !f[2].contains("No se pudo leer"), f[2]);
        assertTrue(f[3].startsWith(ModHubScreen.class.getName()) && f[3].contains("\nMás Menas\n3.1\nBea Núñez\nSolo cliente\n"), f[3]);
    }

    @Test
    void backAndEscapeReturnAndReleaseLogos() throws Exception {
        // Back at 600 335 and escape both return to TitleScreen. Reopening uses a new logo texture
        // name, and the log must show both textures released.
        String[] f = frames(run("show", "click 600 335", "show", "mods", "show", "key 256", "show"));
        assertTrue(f[2].startsWith("net.minecraft.client.gui.screens.TitleScreen\n"), f[2]);
        assertTrue(f[3].contains("[image minecraft:dynamic/modhub_logo_2]"), f[3]);
        assertTrue(f[4].startsWith("net.minecraft.client.gui.screens.TitleScreen\n"), f[4]);
        String log = Files.readString(game.resolve("client.log"));
        assertTrue(log.contains("released minecraft:dynamic/modhub_logo_1") && log.contains("released minecraft:dynamic/modhub_logo_2"), log);
    }

    /** Job 6: look-ups at client setup through the Modrinth stand-in, then its cache and back-off. */
    @Test
    void modrinthIdentificationCacheAndBackOff() throws Exception {
        mods("2.0");
        String version = "{\"loaders\":[\"forge\"],\"game_versions\":[\"1.20.1\"],";
        // The ores and zoomy versions carry their own server_only environment, while shiny relies
        // on its project's sides. Zoomy also declares clientSideOnly in its jar.
        Files.writeString(game.resolve("catalog.json"), "{\"projects\":[{\"id\":\"PRshiny1\",\"project_type\":\"mod\","
                + "\"client_side\":\"required\",\"server_side\":\"required\"}],\"versions\":["
                + version + "\"id\":\"VEores01\",\"project_id\":\"PRores01\",\"environment\":\"server_only\",\"files\":[\"mods/ores.jar\"]},"
                + version + "\"id\":\"VEshiny1\",\"project_id\":\"PRshiny1\",\"files\":[\"mods/shiny.jar\"]},"
                + version + "\"id\":\"VEzoomy1\",\"project_id\":\"PRzoomy1\",\"environment\":\"server_only\",\"files\":[\"mods/zoomy.jar\"]}]}");
        ModrinthServer server = ModrinthServer.start(0, game.resolve("catalog.json"));
        List<String> url = List.of("-Dmodhub.modrinth.url=http://127.0.0.1:" + server.port() + "/v2");
        String[] settings = {"mods", "tick 20", "show", row(4), CONFIGURE, "show"};
        String found;
        try {
            found = ClientRun.run("1.20.1", game, url, "mods", "tick 20", row(6), "show");
        } finally {
            server.stop();
        }
        // The version's own environment, then the project's sides; a declaration keeps its type.
        assertTrue(found.contains("141 330 Solo servidor\n") && found.contains("243 330 Ambos\n"), found);
        assertTrue(found.contains("277 330 Solo cliente\n") && found.contains("Modrinth indica Solo"), found);
        assertTrue(Files.exists(game.resolve("config/modhub-modrinth-cache.json")));
        // The server is already stopped, so Solo servidor here and Caché al día in the settings
        // can only come from the saved cache.
        String[] cached = ClientRun.run("1.20.1", game, url, settings).split("(?m)^screen ");
        assertTrue(cached[1].contains("141 330 Solo servidor\n") && cached[2].contains("Caché al día"), cached[2]);
        Files.delete(game.resolve("config/modhub-modrinth-cache.json"));
        // With neither cache nor server, the archive estimate Ambos ~ returns and the settings
        // report Modrinth as unavailable.
        String[] down = ClientRun.run("1.20.1", game, url, settings).split("(?m)^screen ");
        assertTrue(down[1].contains("141 330 Ambos ~\n") && down[2].contains("Modrinth no está disponible."), down[2]);
    }
}
