/*
 * Shows one of two layouts chosen at construction: an options panel that toggles Modrinth lookups
 * and shows CurseForge status, or a searchable, filterable mod list with a detail pane and a
 * type-correction chooser. refresh rebuilds the visible list from ModList on every func_231023_e_
 * call, so background classifications appear once they finish. The list, mouse and scroll handlers
 * share selected, offset, detailOffset and choosingType, and the same left/bottom layout numbers.
 * Mod logos are decoded lazily into dynamic textures, cached by mod id, and released in
 * func_231164_f_.
 */
package com.eltero.modhub.forge1165;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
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

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public final class HubScreen extends Screen {
    private final Screen parent; private final boolean options; private TextFieldWidget search;
    private ModType filter = ModType.ALL; private final List<IModInfo> visible = new ArrayList<>();
    /**
     * left and bottom are recomputed in func_231160_c_; query and filter live on the screen so
     * they survive that method rebuilding the widgets.
     */
    private IModInfo selected; private int offset, detailOffset, left, bottom; private String query = "", error = ""; private boolean choosingType; private Button configure;

    private final Map<String, ResourceLocation> logos = new HashMap<>();
    /**
     * Ids whose logo failed once, so the render loop does not retry the read and decode on every
     * frame.
     */
    private final Set<String> missingLogos = new HashSet<>();

    private ResourceLocation logo(IModInfo mod) {
        String id = mod.getModId();
        if (logos.containsKey(id)) return logos.get(id);
        if (missingLogos.contains(id)) return null;
        // Any failure, whether no logo name, an unreadable jar or undecodable bytes, lands in the
        // catch and marks the id as missing.
        try {
            String name = ((ModInfo) mod).getLogoFile().orElse(null);
            byte[] data = LogoData.read(ClientBootstrap.descriptor(mod).file(), name);
            NativeImage image = NativeImage.func_195713_a(new ByteArrayInputStream(data));
            // Registers the image under "modhub_" plus the mod id; that location is what
            // func_231164_f_ later hands back to the texture manager.
            ResourceLocation location = field_230706_i_.func_110434_K().func_110578_a("modhub_" + id, new DynamicTexture(image));
            logos.put(id, location);
            return location;
        } catch (Exception failure) {
            missingLogos.add(id);
            return null;
        }
    }

    @Override
    public void func_231164_f_() {
        // Frees every texture this screen registered and empties both caches, so a reopened screen
        // reloads logos from scratch.
        for (ResourceLocation logo : logos.values()) field_230706_i_.func_110434_K().func_147645_c(logo);
        logos.clear(); missingLogos.clear();
        super.func_231164_f_();
    }

    public HubScreen(Screen parent, boolean options) { super(text("Mod Hub")); this.parent = parent; this.options = options; }
    private static ITextComponent text(String s) { return new StringTextComponent(s); }
    private Button button(int x, int y, int w, String label, Button.IPressable press) { return func_230480_a_(new Button(x, y, w, 20, text(label), press)); }

    protected void func_231160_c_() {
        // The list pane takes two thirds of the width left after 30 px of margins, for example
        // width 330 gives left 200; bottom leaves 47 px for the footer buttons.
        left = (field_230708_k_ - 30) * 2 / 3; bottom = field_230709_l_ - 47;
        if (options) {
            button(field_230708_k_ / 2 - 125, 45, 250, "Consultar Modrinth: " + (ClientBootstrap.identification.settings().enabled() ? "Sí" : "No"), b -> {
                // The setting is saved inverted first and identification is refreshed; the label
                // is then rebuilt from the re-read setting, and an IOException only sets the error
                // text.
                try { ClientBootstrap.identification.settings().save(!ClientBootstrap.identification.settings().enabled()); ClientBootstrap.identification.refresh(); b.func_238482_a_(text("Consultar Modrinth: " + (ClientBootstrap.identification.settings().enabled() ? "Sí" : "No"))); error = ""; } catch (IOException e) { error = "No se pudo guardar."; }
            });
            // The label is fixed and pressing does nothing; only its field_230693_o_ flag follows
            // CurseForgeAccess.available().
            button(field_230708_k_ / 2 - 125, 75, 250, "CurseForge: no disponible", b -> {}).field_230693_o_ = CurseForgeAccess.available();
            button(field_230708_k_ / 2 - 100, field_230709_l_ - 28, 200, "Volver", b -> func_231175_as__());
            // Returning here leaves search null, which makes refresh a no-op in options mode.
            return;
        }
        search = new TextFieldWidget(field_230712_o_, 10, 22, Math.max(30, left - 112), 20, text("Buscar mods"));
        // The hint is set only while the query is empty, and the stored query is written back so
        // the text survives a rebuild.
        search.func_146203_f(160); search.func_195612_c(query.isEmpty() ? "Buscar mods..." : null); search.func_146180_a(query);
        // Each edit resets the list to its top and refilters at once.
        search.func_212954_a(s -> { query = s; search.func_195612_c(s.isEmpty() ? "Buscar mods..." : null); offset = 0; refresh(); });
        func_230480_a_(search);
        // Steps to the next ModType and wraps from the last one back to the first through the
        // modulo.
        button(left - 96, 22, 106, "Tipo: " + filter.label, b -> { filter = ModType.values()[(filter.ordinal() + 1) % ModType.values().length]; b.func_238482_a_(text("Tipo: " + filter.label)); offset = 0; refresh(); });
        // Three footer buttons share the width after 40 px of margins, but are never narrower than
        // 40 px.
        int w = Math.max(40, (field_230708_k_ - 40) / 3);
        button(10, field_230709_l_ - 27, w, "Abrir carpeta de mods", b -> { try { Util.func_110647_a().func_195641_a(FMLPaths.MODSDIR.get().toFile()); } catch (Exception e) { error = "No se pudo abrir la carpeta."; } });
        // The config screen gets this hub as its parent, and a RuntimeException from the factory
        // becomes an on-screen error.
        configure = button(20 + w, field_230709_l_ - 27, w, "Configurar", b -> { if (selected != null) try { ClientBootstrap.config(selected).ifPresent(f -> field_230706_i_.func_147108_a(f.apply(field_230706_i_, this))); } catch (RuntimeException e) { error = "No se pudo abrir la configuración."; } });
        button(field_230708_k_ - w - 10, field_230709_l_ - 27, w, "Volver", b -> func_231175_as__());
        button(left + 20, bottom - 22, Math.max(40, field_230708_k_ - left - 30), "Corregir tipo", b -> { if (selected != null) choosingType = !choosingType; });
        refresh();
    }

    private void refresh() {
        if (options || search == null) return; visible.clear();
        // Classification runs for every mod on each refresh, which is what polls the pending
        // archive futures.
        for (IModInfo mod : ModList.get().getMods()) if (ClientBootstrap.descriptor(mod).matches(query, filter, ClientBootstrap.classification(mod))) visible.add(mod);
        visible.sort(Comparator.comparing(IModInfo::getDisplayName, String.CASE_INSENSITIVE_ORDER));
        // Keeps the current selection while it still passes the filter, otherwise moves it to the
        // first visible mod, or null if none.
        if (selected == null || !visible.contains(selected)) selected = visible.isEmpty() ? null : visible.get(0);
        // The largest offset is the list size minus the rows that fit in 40 px steps: with bottom
        // 200, (200-64)/40 = 3 rows, so 10 mods allow offsets 0 to 7.
        offset = Math.max(0, Math.min(offset, Math.max(0, visible.size() - Math.max(1, (bottom - 64) / 40))));
        // The configure button's field_230694_p_ flag is set only when the selected mod has a
        // config factory.
        if (configure != null) configure.field_230694_p_ = selected != null && ClientBootstrap.config(selected).isPresent();
    }

    /**
     * Refreshing on every call is what lets finished background classifications and identification
     * results show up without user input.
     */
    public void func_231023_e_() { if (search != null) search.func_146178_a(); refresh(); }
    public boolean func_231177_au__() { return false; }
    public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
    @Override public boolean func_231046_a_(int key, int scan, int modifiers) {
        // Key code 256 first closes an open type chooser and only leaves the screen when none is
        // open.
        if (key == 256) { if (choosingType) choosingType = false; else func_231175_as__(); return true; }
        // Key code 70 while func_231172_r_() holds moves focus into the search field.
        if (search != null && key == 70 && func_231172_r_()) { func_231035_a_(search); search.func_146195_b(true); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }
    @Override public boolean func_231044_a_(double x, double y, int mouse) {
        if (!options && mouse == 0 && choosingType && selected != null) {
            // Chooser rows are 22 px tall from y 64 in the detail pane, so y 108 gives (108-64)/22
            // = 2, the third type; the first row stores null instead of a type.
            int index = ((int) y - 64) / 22; if (x >= left + 20 && x <= field_230708_k_ - 10 && y >= 64 && index < ModType.values().length) { try { ClientBootstrap.overrides.save(selected.getModId(), selected.getVersion().toString(), index == 0 ? null : ModType.values()[index]); choosingType = false; refresh(); } catch (IOException e) { error = "No se pudo guardar."; } return true; }
        }
        // List rows are 40 px tall from y 64 and the hit area stops after the last whole row;
        // picking a mod resets the detail scroll and closes the chooser.
        if (!options && mouse == 0 && x >= 10 && x <= left + 10 && y >= 64 && y < 64 + Math.max(1, (bottom - 64) / 40) * 40) { int index = offset + ((int) y - 64) / 40; if (index < visible.size()) { selected = visible.get(index); detailOffset = 0; choosingType = false; refresh(); return true; } }
        return super.func_231044_a_(x, y, mouse);
    }
    /**
     * The list scrolls one row and the details two lines per wheel event; the list offset is
     * clamped in refresh and the detail offset's upper bound is applied when drawing.
     */
    @Override public boolean func_231043_a_(double x, double y, double delta) { if (!options && y >= 64 && y < bottom) { if (x <= left + 10) offset += delta > 0 ? -1 : 1; else detailOffset = Math.max(0, detailOffset + (delta > 0 ? -2 : 2)); refresh(); return true; } return super.func_231043_a_(x, y, delta); }
    private void line(MatrixStack pose, String s, int x, int y, int color) { field_230712_o_.func_238421_b_(pose, s, x, y, color); }
    /**
     * The clip width never drops below 8 px, even on very narrow screens.
     */
    private String clip(String s, int w) { return field_230712_o_.func_238412_a_(s, Math.max(8, w)); }

    @Override public void func_230430_a_(MatrixStack pose, int x, int y, float partial) {
        if (field_230706_i_.field_71441_e == null) func_230446_a_(pose);
        // The options text wraps to the screen width less 40 px and stops drawing once a line
        // would pass 45 px above the bottom.
        if (options) { func_238467_a_(pose, 0, 0, field_230708_k_, field_230709_l_, 0x99101416); func_238471_a_(pose, field_230712_o_, "Configuración de Mod Hub", field_230708_k_ / 2, 15, 0x96CD70); int yy = 110; for (IReorderingProcessor formatted : field_230712_o_.func_238425_b_(text("Identificación en segundo plano y caché sin conexión. " + CurseForgeAccess.reason() + " " + error), Math.max(40, field_230708_k_ - 40))) { if (yy > field_230709_l_ - 45) break; field_230712_o_.func_238422_b_(pose, formatted, 20, yy, 0xEEEEEE); yy += 11; } super.func_230430_a_(pose, x, y, partial); return; }
        line(pose, "Mod Hub · " + visible.size() + " mods", 10, 8, 0x96CD70);
        func_238467_a_(pose, 8, 48, left + 12, bottom, 0x99000000); func_238467_a_(pose, left + 18, 48, field_230708_k_ - 8, bottom, 0x99000000);
        line(pose, "Nombre", 42, 51, 0xBBBBBB); line(pose, "Tipo", left - 97, 51, 0xBBBBBB);
        int count = Math.max(1, (bottom - 64) / 40);
        for (int i = 0; i < count && offset + i < visible.size(); i++) {
            IModInfo mod = visible.get(offset + i); int yy = 64 + i * 40; ModDescriptor d = ClientBootstrap.descriptor(mod);
            if (mod == selected) func_238467_a_(pose, 10, yy, left + 10, Math.min(yy + 39, bottom), 0x665A7F3D);
            // Without a decoded logo, a filled square shows the name's first letter, or "?" for an
            // empty name.
            ResourceLocation icon = logo(mod); if (icon != null) { field_230706_i_.func_110434_K().func_110577_a(icon); RenderSystem.color4f(1f, 1f, 1f, 1f); func_238463_a_(pose, 14, yy + 4, 0, 0, 26, 26, 26, 26); } else { func_238467_a_(pose, 14, yy + 4, 40, yy + 30, 0xFF505F42); line(pose, d.name().isEmpty() ? "?" : d.name().substring(0, 1), 22, yy + 12, 0xFFFFFF); }
            // Name and version lines are clipped to 150 px less than left, leaving room for the
            // type column.
            line(pose, clip(d.name(), left - 150), 44, yy + 5, 0xFFFFFF); line(pose, clip(d.version() + " · " + d.author(), left - 150), 44, yy + 20, 0xAAAAAA);
            ModClassification type = ClientBootstrap.classification(mod); line(pose, clip(type.label(), 100), left - 97, yy + 12, type.type().color);
        }
        // The footer count appears only while a search or a type filter is narrowing the list.
        if (!query.isEmpty() || filter != ModType.ALL) line(pose, visible.size() + " mods", 10, bottom + 3, 0x96CD70);
        if (selected != null) {
            int dx = left + 24, dw = Math.max(20, field_230708_k_ - dx - 15), yy = 64;
            // Draws one 19 px bar per ModType in 22 px steps, matching the hit rows tested in
            // func_231044_a_.
            if (choosingType) for (ModType t : ModType.values()) { func_238467_a_(pose, dx, yy, field_230708_k_ - 12, yy + 19, 0xFF353C32); line(pose, t == ModType.ALL ? "Detección automática" : t.label, dx + 4, yy + 5, 0xEEEEEE); yy += 22; }
            else {
                ModDescriptor d = ClientBootstrap.descriptor(selected);
                String detail = d.name() + "\n\nVersión: " + d.version() + "\nAutor: " + d.author() + "\n\nTipo: " + ClientBootstrap.classification(selected).label() + "\n\n" + d.description() + "\n\nID: " + d.id();
                // Lines are 11 px high with 28 px reserved, so bottom 200 gives (200-64-28)/11 = 9
                // lines; the offset is clamped here so scrolling cannot run past the last page.
                List<IReorderingProcessor> lines = field_230712_o_.func_238425_b_(text(detail), dw); int capacity = Math.max(1, (bottom - 64 - 28) / 11); detailOffset = Math.min(detailOffset, Math.max(0, lines.size() - capacity));
                for (int i = detailOffset; i < lines.size() && i < detailOffset + capacity; i++) { field_230712_o_.func_238422_b_(pose, lines.get(i), dx, yy, 0xEEEEEE); yy += 11; }
            }
        }
        if (!error.isEmpty()) func_238471_a_(pose, field_230712_o_, error, field_230708_k_ / 2, 8, 0xFFAAAA);
        super.func_230430_a_(pose, x, y, partial);
    }
}
