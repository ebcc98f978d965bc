/*
 * Runs the hub screen checks on 1.16.5 and 1.19.2 through ClientRun, one parameterized test per
 * feature. Before each run three mods are written: looks with assets and a logo, ores with data
 * recipes and author Ñandú, and zoom declared clientSideOnly. Keys use GLFW codes: 70 is F, 259 is
 * backspace and 256 is escape.
 */
package com.eltero.modhub.forge1165;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltero.modhub.ClientRun;

import standin.ModrinthServer;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Jobs 12-18: the versions whose HubScreen has this layout, run through the stand-in client. */
class HubScreenTest {
    @TempDir Path dir;

    static Stream<String> versions() { return Stream.of("1.16.5", "1.19.2"); }

    /** Frames printed by `show`: [1] is the first. Modrinth points at a closed port. */
    String[] run(String version, String... commands) throws Exception {
        // The jars are rewritten on each run while the folder stays, so settings saved by one run
        // are seen by the next.
        mods();
        return ClientRun.run(version, dir, List.of("-Dmodhub.modrinth.url=http://127.0.0.1:9/v2", "-Djava.awt.headless=true"), commands).split("(?m)^screen ");
    }

    void mods() throws Exception {
        Path mods = dir.resolve("mods");
        ClientRun.jar(mods.resolve("looks.jar"), "META-INF/mods.toml", ClientRun.modsToml("looks", "Looks", "2.0", "",
                "authors=\"Ana\"\nlogoFile=\"logo.png\"\ndescription=\"Shaders and pretty things for the client, with a long text that wraps.\""),
                "logo.png", ClientRun.png(), "assets/looks/a.json", "{}");
        ClientRun.jar(mods.resolve("ores.jar"), "META-INF/mods.toml", ClientRun.modsToml("ores", "Ores Plus", "1.0", "", "authors=\"Ñandú\""),
                "data/ores/recipes/a.json", "{}");
        ClientRun.jar(mods.resolve("zoom.jar"), "META-INF/mods.toml", ClientRun.modsToml("zoom", "Zoom", "1.0", "clientSideOnly=true", ""));
    }

    static void has(String frame, String... lines) {
        for (String line : lines) assertTrue(frame.contains(line), () -> line + " not in\n" + frame);
    }

    @ParameterizedTest @MethodSource("versions")
    void modsScreenShowsHubSortedWithLogoOrInitial(String version) throws Exception {
        String f = run(version, "mods", "show")[1];
        // Looks draws its logo, while Ores and Zoom, having none, draw their initials O and Z.
        has(f, "HubScreen", "8 10 Mod Hub · 6 mods", "[image minecraft:dynamic/modhub_looks", " 22 O\n", " 22 Z\n");
        int last = 0;
        // Each name must occur after the one before it, which proves the list is sorted by name.
        for (String name : new String[] {"Forge", "Looks", "Minecraft", "Mod Hub", "Ores Plus", "Zoom"}) {
            int at = f.indexOf(" 44 " + name + "\n");
            assertTrue(at > last, name);
            last = at;
        }
    }

    @ParameterizedTest @MethodSource("versions")
    void searchAfterCtrlFAndTypeButtonCycles(String version) throws Exception {
        // Six backspaces clear the six characters of ÑANDUx, then the type button and two ticks
        // filter to client-only.
        String[] f = run(version, "mods", "key 70 ctrl", "type ÑANDU", "show", "type x", "show",
                "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "click 380 32", "tick 2", "show");
        // The query ÑANDU finds Ores Plus only through its author.
        has(f[1], "Mod Hub · 1 mods", "ÑANDU", " 44 Ores Plus");
        assertFalse(f[1].contains("Looks"));
        has(f[2], "ÑANDUx", "Mod Hub · 0 mods", " 0 mods");
        assertFalse(f[2].contains("Ores Plus"));
        // Client-only gives 3: Looks from its assets, Zoom from its declaration, and Mod Hub.
        has(f[3], "Buscar mods...", "Tipo: Solo cliente", "Mod Hub · 3 mods", " 44 Looks", " 44 Mod Hub", " 44 Zoom");
    }

    @ParameterizedTest @MethodSource("versions")
    void selectedModDetailsAndWheel(String version) throws Exception {
        // The 330 by 240 window makes the details scroll: the wheel at x 250 moves them, and the
        // wheel at x 100 moves the list.
        String[] f = run(version, "size 330 240", "mods", "click 100 110", "click 100 188", "show", "scroll 250 100 -1", "show", "scroll 100 100 -1", "show");
        has(f[1], "64 224 Looks", "86 224 Versión: 2.0", "97 224 Autor: Ana", "69 44 Forge");
        // The Autor line moved from 97 to 75 while the Versión line stayed at 64.
        has(f[2], "64 224 Versión: 2.0", "75 224 Autor: Ana");
        has(f[3], "69 44 Looks", "64 224 Versión: 2.0");
    }

    @ParameterizedTest @MethodSource("versions")
    void classificationDeclaredAndFromArchive(String version) throws Exception {
        String f = run(version, "mods", "tick 2", "click 100 280", "show")[1];
        // Rows step by 40 in sorted order: Forge 76, Looks 116, Minecraft 156, Mod Hub 196, Ores
        // 236 and Zoom 276. Only the archive estimates, Looks and Ores, carry ~, and clicking at
        // 280 selects Zoom.
        has(f, "76 309 Ambos", "116 309 Solo cliente ~", "196 309 Solo cliente", "236 309 Solo servidor ~",
                "276 309 Solo cliente\n", "Tipo: Solo cliente\n", "ID: zoom");
    }

    @ParameterizedTest @MethodSource("versions")
    void correctTypeIsKeptAcrossRestart(String version) throws Exception {
        // Selects Looks, opens the correction screen and picks server-only, then reopens it and
        // leaves with escape.
        String[] f = run(version, "mods", "click 100 110", "click 500 300", "show", "click 500 112", "click 500 300", "key 256", "show");
        has(f[1], "Detección automática", "Solo cliente\n", "Solo servidor\n", "Ambos\n", "Sin determinar\n");
        // The manual type drops the ~, and the correction screen is closed.
        has(f[2], "HubScreen", "116 309 Solo servidor\n", "Tipo: Solo servidor\n");
        assertFalse(f[2].contains("Detección automática"));
        // A fresh run over the same folder still shows the manual type.
        has(run(version, "mods", "show")[1], "116 309 Solo servidor\n");
    }

    @ParameterizedTest @MethodSource("versions")
    void configureOpenFolderBackAndEscape(String version) throws Exception {
        // Clicking at 200 selects Mod Hub, the only row offering Configurar. The second click at
        // 320 340, on the settings screen, prints an open line that lands in f[3], because output
        // joins the frame before it.
        String[] f = run(version, "mods", "show", "click 100 200", "show", "click 320 340", "show", "click 320 340",
                "click 100 340", "show", "click 530 340", "show", "mods", "key 256", "show");
        assertFalse(f[1].contains("Configurar"));
        has(f[2], "Configurar");
        has(f[3], "Configuración de Mod Hub");
        has(f[3], "open " + dir.resolve("mods").toAbsolutePath() + "\n");
        has(f[4], "Mod Hub · 6 mods");
        assertFalse(f[4].contains("No se pudo abrir la carpeta."));
        // 1.16.5 names its title screen MainMenuScreen and 1.19.2 names it TitleScreen.
        String title = version.equals("1.16.5") ? "MainMenuScreen" : "TitleScreen";
        has(f[5], title);
        has(f[6], title);
    }

    @ParameterizedTest @MethodSource("versions")
    void optionsSwitchModrinthAndShowCurseForge(String version) throws Exception {
        // The same script runs twice: Modrinth starts on and is switched off, and the second run
        // starts off, so the choice is saved in the folder.
        String[] open = {"mods", "click 100 200", "click 320 340", "show", "click 320 55", "show"};
        String[] f = run(version, open);
        has(f[1], "Consultar Modrinth: Sí", "CurseForge: no disponible", "CurseForge no está disponible");
        has(f[2], "Consultar Modrinth: No");
        f = run(version, open);
        has(f[1], "Consultar Modrinth: No");
        has(f[2], "Consultar Modrinth: Sí");
    }

    /** Job 19: identification started at client setup; the catalog's type replaces the estimate. */
    @ParameterizedTest @MethodSource("versions")
    void modrinthIdentifiesAtClientSetup(String version) throws Exception {
        // ClientRun.run is called directly to pass the local server's URL, so the jars are written
        // here.
        mods();
        ModrinthServer server = ModrinthServer.start(0, ClientRun.catalog(dir, version, "mods/ores.jar"));
        try {
            String f = ClientRun.run(version, dir, List.of("-Dmodhub.modrinth.url=http://127.0.0.1:" + server.port() + "/v2"),
                    "mods", "tick 20", "show");
            // Ores, estimated server-only at this row when offline, now shows the catalog's client
            // type with no ~.
            has(f, "236 309 Solo cliente\n");
        } finally {
            server.stop();
        }
    }
}
