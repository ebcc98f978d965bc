/*
 * Shows a full-screen mod browser, or a settings page when options is true. In browser mode,
 * refresh() rebuilds the visible list from ModList using the search text, the type filter and each
 * mod's classification, and it keeps the selection and the scroll offset valid. refresh() runs on
 * layout, on every tick and after each input, so classifications that finish in the background and
 * saved overrides appear without reopening the screen. The left list, the right detail pane and
 * the type chooser share the geometry in left and bottom and the row height formulas used by both
 * clicks and drawing. Logos are read from each mod's jar, turned into dynamic textures cached per
 * mod id, and released in m_7861_.
 */
package com.eltero.modhub.forge1192;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.eltero.modhub.core.CurseForgeAccess;
import com.eltero.modhub.core.LogoData;
import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModDescriptor;
import com.eltero.modhub.core.ModType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

public final class HubScreen extends Screen {
    private final Screen parent;
    /**
     * True shows the settings page; false shows the browser, and refresh() and the list input
     * handlers are then active.
     */
    private final boolean options;
    private EditBox search;
    private ModType filter = ModType.ALL;
    private final List<IModInfo> visible = new ArrayList<>();
    private IModInfo selected;
    /**
     * Index in visible of the first row drawn; refresh() clamps it.
     */
    private int offset;
    /**
     * First wrapped detail line drawn; it has a lower bound of zero when scrolling and is capped
     * against the line count when drawn.
     */
    private int detailOffset;
    /**
     * X where the list pane ends; it and bottom are computed in m_7856_ and used by every layout
     * calculation.
     */
    private int left;
    private int bottom;
    private String query = "";
    private String error = "";
    /**
     * While true, the right pane lists the type choices, and clicking one saves an override for
     * the selected mod.
     */
    private boolean choosingType;
    private Button configure;
    private final Map<String, ResourceLocation> logos = new HashMap<>();
    /**
     * Remembers ids whose logo failed to load, so the jar is not read again on every frame.
     */
    private final Set<String> missingLogos = new HashSet<>();

    /**
     * Reads the logo bytes from the mod's file, decodes them and registers them under "modhub_"
     * plus the id. Any exception, including a missing file or logo name, marks the id as missing
     * and returns null, and the row draws a letter instead.
     */
    private ResourceLocation logo(IModInfo mod) {
        String id = mod.getModId();
        if (logos.containsKey(id)) return logos.get(id);
        if (missingLogos.contains(id)) return null;
        try {
            String name = mod.getLogoFile().orElse(null);
            byte[] data = LogoData.read(ClientBootstrap.descriptor(mod).file(), name);
            NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(data));
            ResourceLocation location = f_96541_.m_91097_().m_118490_("modhub_" + id, new DynamicTexture(image));
            logos.put(id, location);
            return location;
        } catch (Exception failure) {
            missingLogos.add(id);
            return null;
        }
    }

    @Override
    public void m_7861_() {
        // Releases every texture that logo() registered and clears both caches, so the next screen
        // loads the logos again.
        for (ResourceLocation logo : logos.values()) f_96541_.m_91097_().m_118513_(logo);
        logos.clear();
        missingLogos.clear();
        super.m_7861_();
    }

    public HubScreen(Screen parent, boolean options) {
        super(text("Mod Hub"));
        this.parent = parent;
        this.options = options;
    }

    private static Component text(String s) {
        return Component.m_237113_(s);
    }

    private Button button(int x, int y, int w, String label, Button.OnPress press) {
        return m_142416_(new Button(x, y, w, 20, text(label), press));
    }

    @Override
    protected void m_7856_() {
        // For example, a width of 330 gives left = 300 * 2 / 3 = 200, and a height of 300 gives
        // bottom = 253.
        left = (f_96543_ - 30) * 2 / 3;
        bottom = f_96544_ - 47;
        if (options) {
            // The button saves the inverse of the current setting, then refreshes identification
            // and relabels itself; if saving fails with an IOException, the error line is set
            // instead.
            button(f_96543_ / 2 - 125, 45, 250, "Consultar Modrinth: " + (ClientBootstrap.identification.settings().enabled() ? "Sí" : "No"), b -> {
                try {
                    ClientBootstrap.identification.settings().save(!ClientBootstrap.identification.settings().enabled());
                    ClientBootstrap.identification.refresh();
                    b.m_93666_(text("Consultar Modrinth: " + (ClientBootstrap.identification.settings().enabled() ? "Sí" : "No")));
                    error = "";
                } catch (IOException e) {
                    error = "No se pudo guardar.";
                }
            });
            button(f_96543_ / 2 - 125, 75, 250, "CurseForge: no disponible", b -> {
            }).f_93623_ = CurseForgeAccess.available();
            button(f_96543_ / 2 - 100, f_96544_ - 28, 200, "Volver", b -> m_7379_());
            return;
        }
        // At least 30 wide; it leaves 112 px for the type button, which spans left-96 to left+10.
        search = new EditBox(f_96547_, 10, 22, Math.max(30, left - 112), 20, text("Buscar mods"));
        search.m_94199_(160);
        // The hint shows only while the query is empty; the responder below keeps it in step as
        // the text changes.
        search.m_94167_(query.isEmpty() ? "Buscar mods..." : null);
        search.m_94144_(query);
        search.m_94151_(s -> {
            query = s;
            search.m_94167_(s.isEmpty() ? "Buscar mods..." : null);
            // Scrolling resets to the top because the filtered list changes.
            offset = 0;
            refresh();
        });
        m_142416_(search);
        button(left - 96, 22, 106, "Tipo: " + filter.label, b -> {
            // Cycles through every ModType value in ordinal order and wraps from the last back to
            // the first.
            filter = ModType.values()[(filter.ordinal() + 1) % ModType.values().length];
            b.m_93666_(text("Tipo: " + filter.label));
            offset = 0;
            refresh();
        });
        // Each of the three bottom buttons gets a third of the width minus margins, at least 40; a
        // width of 330 gives 96.
        int w = Math.max(40, (f_96543_ - 40) / 3);
        button(10, f_96544_ - 27, w, "Abrir carpeta de mods", b -> {
            try {
                Util.m_137581_().m_137644_(FMLPaths.MODSDIR.get().toFile());
            } catch (Exception e) {
                error = "No se pudo abrir la carpeta.";
            }
        });
        configure = button(20 + w, f_96544_ - 27, w, "Configurar", b -> {
            if (selected != null) {
                try {
                    // Opens the selected mod's registered config screen with this screen as its
                    // parent; a RuntimeException from the factory shows an error instead.
                    ClientBootstrap.config(selected).ifPresent(factory -> f_96541_.m_91152_(factory.apply(f_96541_, this)));
                } catch (RuntimeException e) {
                    error = "No se pudo abrir la configuración.";
                }
            }
        });
        button(f_96543_ - w - 10, f_96544_ - 27, w, "Volver", b -> m_7379_());
        button(left + 20, bottom - 22, Math.max(40, f_96543_ - left - 30), "Corregir tipo", b -> {
            // The type chooser toggles only while a mod is selected.
            if (selected != null) choosingType = !choosingType;
        });
        // query and filter live in fields, so a fresh layout rebuilds the same list.
        refresh();
    }

    private void refresh() {
        // Nothing to list on the settings page or before the search box exists.
        if (options || search == null) return;
        visible.clear();
        for (IModInfo mod : ModList.get().getMods()) {
            // classification() may start a background archive inspection the first time it sees a
            // mod.
            if (ClientBootstrap.descriptor(mod).matches(query, filter, ClientBootstrap.classification(mod))) {
                visible.add(mod);
            }
        }
        visible.sort(Comparator.comparing(IModInfo::getDisplayName, String.CASE_INSENSITIVE_ORDER));
        // Keeps the selection while it is still visible; otherwise it falls back to the first
        // entry, or to null when the list is empty.
        if (selected == null || !visible.contains(selected)) {
            selected = visible.isEmpty() ? null : visible.get(0);
        }
        // The row count uses the same formula as drawing and clicks. For example, bottom 253 gives
        // (253-64)/40 = 4 rows, so with 10 mods offset stays within 0..6.
        offset = Math.max(0, Math.min(offset, Math.max(0, visible.size() - Math.max(1, (bottom - 64) / 40))));
        // Only a mod with a registered config screen factory sets this flag on the configure
        // button.
        if (configure != null) configure.f_93624_ = selected != null && ClientBootstrap.config(selected).isPresent();
    }

    @Override
    public void m_86600_() {
        if (search != null) search.m_94120_();
        // Refreshing every tick picks up classifications that finish in the background.
        refresh();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Key code 256 first closes an open type chooser and otherwise leaves the screen.
        if (key == 256) {
            if (choosingType) choosingType = false;
            else m_7379_();
            return true;
        }
        // Key 70 together with m_96637_() moves focus to the search box.
        if (search != null && key == 70 && m_96637_()) {
            m_7522_(search);
            search.m_94178_(true);
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_6375_(double x, double y, int mouse) {
        if (!options && mouse == 0 && choosingType && selected != null) {
            // Chooser rows are 22 px tall starting at y=64; for example, y=100 gives (100-64)/22 =
            // 1, which is ModType.values()[1].
            int index = ((int) y - 64) / 22;
            if (x >= left + 20 && x <= f_96543_ - 10 && y >= 64 && index < ModType.values().length) {
                try {
                    // Row 0 saves null, matching its "Detección automática" label; other rows save
                    // that type for this id and version.
                    ClientBootstrap.overrides.save(selected.getModId(), selected.getVersion().toString(), index == 0 ? null : ModType.values()[index]);
                    choosingType = false;
                    refresh();
                } catch (IOException e) {
                    error = "No se pudo guardar.";
                }
                return true;
            }
        }
        // The click must fall in the list pane: x from 10 to left+10, within the 40 px rows that
        // fit above bottom.
        if (!options && mouse == 0 && x >= 10 && x <= left + 10 && y >= 64 && y < 64 + Math.max(1, (bottom - 64) / 40) * 40) {
            // For example, offset 3 and y=150 give 3 + 86/40 = 5.
            int index = offset + ((int) y - 64) / 40;
            if (index < visible.size()) {
                selected = visible.get(index);
                detailOffset = 0;
                choosingType = false;
                refresh();
                return true;
            }
        }
        return super.m_6375_(x, y, mouse);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        if (!options && y >= 64 && y < bottom) {
            // Over the list, each notch moves one row (refresh() clamps it); over the detail pane
            // it moves two lines.
            if (x <= left + 10) offset += delta > 0 ? -1 : 1;
            else detailOffset = Math.max(0, detailOffset + (delta > 0 ? -2 : 2));
            refresh();
            return true;
        }
        return super.m_6050_(x, y, delta);
    }

    private void line(PoseStack pose, String s, int x, int y, int color) {
        f_96547_.m_92883_(pose, s, x, y, color);
    }

    private String clip(String s, int w) {
        // Clips text to width w, using at least 8.
        return f_96547_.m_92834_(s, Math.max(8, w));
    }

    @Override
    public void m_6305_(PoseStack pose, int x, int y, float partial) {
        if (f_96541_.f_91073_ == null) m_7333_(pose);
        if (options) {
            m_93172_(pose, 0, 0, f_96543_, f_96544_, 0x99101416);
            m_93208_(pose, f_96547_, "Configuración de Mod Hub", f_96543_ / 2, 15, 0x96CD70);
            int yy = 110;
            // Wraps the description, the CurseForge reason and any error to the screen width, and
            // stops before y passes height-45.
            for (FormattedCharSequence formatted : f_96547_.m_92923_(text("Identificación en segundo plano y caché sin conexión. " + CurseForgeAccess.reason() + " " + error), Math.max(40, f_96543_ - 40))) {
                if (yy > f_96544_ - 45) break;
                f_96547_.m_92877_(pose, formatted, 20, yy, 0xEEEEEE);
                yy += 11;
            }
            super.m_6305_(pose, x, y, partial);
            return;
        }
        line(pose, "Mod Hub · " + visible.size() + " mods", 10, 8, 0x96CD70);
        m_93172_(pose, 8, 48, left + 12, bottom, 0x99000000);
        m_93172_(pose, left + 18, 48, f_96543_ - 8, bottom, 0x99000000);
        line(pose, "Nombre", 42, 51, 0xBBBBBB);
        line(pose, "Tipo", left - 97, 51, 0xBBBBBB);
        int count = Math.max(1, (bottom - 64) / 40);
        for (int i = 0; i < count && offset + i < visible.size(); i++) {
            IModInfo mod = visible.get(offset + i);
            int yy = 64 + i * 40;
            ModDescriptor d = ClientBootstrap.descriptor(mod);
            if (mod == selected) m_93172_(pose, 10, yy, left + 10, Math.min(yy + 39, bottom), 0x665A7F3D);
            ResourceLocation icon = logo(mod);
            if (icon != null) {
                RenderSystem.m_157456_(0, icon);
                RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
                m_93133_(pose, 14, yy + 4, 0.0f, 0.0f, 26, 26, 26, 26);
            } else {
                m_93172_(pose, 14, yy + 4, 40, yy + 30, 0xFF505F42);
                // Without a logo, the first letter of the name is drawn, or "?" when the name is
                // empty.
                line(pose, d.name().isEmpty() ? "?" : d.name().substring(0, 1), 22, yy + 12, 0xFFFFFF);
            }
            line(pose, clip(d.name(), left - 150), 44, yy + 5, 0xFFFFFF);
            line(pose, clip(d.version() + " · " + d.author(), left - 150), 44, yy + 20, 0xAAAAAA);
            // Classification runs per visible row on every frame, so rows change as background
            // results arrive.
            ModClassification type = ClientBootstrap.classification(mod);
            line(pose, clip(type.label(), 100), left - 97, yy + 12, type.type().color);
        }
        // The count is repeated under the list only while a search or type filter is active.
        if (!query.isEmpty() || filter != ModType.ALL) line(pose, visible.size() + " mods", 10, bottom + 3, 0x96CD70);
        if (selected != null) {
            int dx = left + 24;
            int dw = Math.max(20, f_96543_ - dx - 15);
            int yy = 64;
            if (choosingType) {
                for (ModType t : ModType.values()) {
                    m_93172_(pose, dx, yy, f_96543_ - 12, yy + 19, 0xFF353C32);
                    line(pose, t == ModType.ALL ? "Detección automática" : t.label, dx + 4, yy + 5, 0xEEEEEE);
                    yy += 22;
                }
            } else {
                ModDescriptor d = ClientBootstrap.descriptor(selected);
                String detail = d.name() + "\n\nVersión: " + d.version() + "\nAutor: " + d.author()
                        + "\n\nTipo: " + ClientBootstrap.classification(selected).label()
                        + "\n\n" + d.description() + "\n\nID: " + d.id();
                List<FormattedCharSequence> lines = f_96547_.m_92923_(text(detail), dw);
                // Lines are 11 px tall; 28 px are kept free for the "Corregir tipo" button that
                // sits 22 px above bottom.
                int capacity = Math.max(1, (bottom - 64 - 28) / 11);
                // Caps the scroll so the last page stays full; for example, 30 lines with 15
                // visible allow offsets up to 15.
                detailOffset = Math.min(detailOffset, Math.max(0, lines.size() - capacity));
                for (int i = detailOffset; i < lines.size() && i < detailOffset + capacity; i++) {
                    f_96547_.m_92877_(pose, lines.get(i), dx, yy, 0xEEEEEE);
                    yy += 11;
                }
            }
        }
        // Among the shown actions, only a successful Modrinth toggle clears the error, so a
        // message otherwise stays until the screen is rebuilt.
        if (!error.isEmpty()) m_93208_(pose, f_96547_, error, f_96543_ / 2, 8, 0xFFAAAA);
        super.m_6305_(pose, x, y, partial);
    }
}
