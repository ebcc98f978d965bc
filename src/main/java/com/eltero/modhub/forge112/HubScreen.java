/*
 * Shows the active mods as a searchable, filterable list with logos on the left and a scrollable
 * detail panel for the selected mod on the right. refresh() rebuilds the filtered, name-sorted
 * list from Loader's active mods using the query and filter fields, keeps or resets the selection,
 * clamps the list scroll and sets the two selection-dependent buttons. Input handlers change
 * query, filter, selection or offsets and then call refresh(), and func_73876_c calls it on every
 * call as well. Logo textures are built lazily, cached per mod id and released in func_146281_b.
 */
package com.eltero.modhub.forge112;

import com.eltero.modhub.core.LogoData;
import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModDescriptor;
import com.eltero.modhub.core.ModType;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Forge 1.12 graphical mod list.
 */
public final class HubScreen extends GuiScreen {
    /**
     * Screen shown again when leaving through "Volver" or Escape.
     */
    private final GuiScreen parent;
    private GuiTextField search;
    private ModType filter = ModType.ALL;
    private List<ModContainer> mods = new ArrayList<ModContainer>();
    private ModContainer selected;
    /**
     * listTop is fixed at 64 and list rows are 40 pixels tall, while listBottom is set during
     * layout; both also bound the area where the mouse wheel acts.
     */
    private int listOffset, detailOffset, leftWidth, listTop = 64, listBottom;
    private GuiButton configure, correct;
    /**
     * Textures already built, keyed by mod id; missingLogos holds every id whose load has been
     * tried, so a failed read is not retried on each frame.
     */
    private final Map<String, ResourceLocation> logos = new HashMap<String, ResourceLocation>();
    private final Set<String> missingLogos = new HashSet<String>();
    /**
     * query outlives the text field, so a newly built field gets the previous search text back.
     */
    private String query = "", error = "";

    public HubScreen(GuiScreen parent) { this.parent = parent; }

    @Override public void func_73866_w_() {
        // The list panel takes two thirds of the width left after 30 pixels of margins, e.g.
        // field_146294_l 330 gives (300) * 2 / 3 = 200.
        this.leftWidth = (this.field_146294_l - 30) * 2 / 3;
        this.listBottom = this.field_146295_m - 47;
        // The field stops 112 pixels short of leftWidth to leave room for the type button at
        // leftWidth - 96, and never gets narrower than 30.
        this.search = new GuiTextField(0, this.field_146289_q, 10, 22, Math.max(30, this.leftWidth - 112), 20);
        this.search.func_146203_f(160);
        this.search.func_146180_a(this.query);
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(0, this.leftWidth - 96, 22, 106, 20, "Tipo: " + this.filter.label));
        // The three bottom buttons share the width minus 40 pixels of gaps, with at least 40 each.
        int third = Math.max(40, (this.field_146294_l - 40) / 3);
        this.field_146292_n.add(new GuiButton(1, 10, this.field_146295_m - 27, third, 20, "Abrir carpeta de mods"));
        this.configure = new GuiButton(2, 20 + third, this.field_146295_m - 27, third, 20, "Configurar");
        this.field_146292_n.add(this.configure);
        this.field_146292_n.add(new GuiButton(3, this.field_146294_l - third - 10, this.field_146295_m - 27, third, 20, "Volver"));
        // Placed at the foot of the detail panel, spanning its width.
        this.correct = new GuiButton(4, this.leftWidth + 20, this.listBottom - 22, Math.max(40, this.field_146294_l - this.leftWidth - 30), 20, "Corregir tipo");
        this.field_146292_n.add(this.correct);
        // Runs last because refresh() writes to configure and correct, which must already exist.
        refresh();
    }

    private void refresh() {
        this.mods.clear();
        for (ModContainer mod : Loader.instance().getActiveModList()) {
            if (ModHub.descriptor(mod).matches(this.query, this.filter, ModHub.classification(mod))) this.mods.add(mod);
        }
        // Names are compared ignoring case, so "apple" and "Banana" sort in that order.
        this.mods.sort(Comparator.comparing(ModContainer::getName, String.CASE_INSENSITIVE_ORDER));
        // A selection that is still listed survives, and otherwise the first mod is picked, or
        // null when nothing matches.
        if (this.selected == null || !this.mods.contains(this.selected)) this.selected = this.mods.isEmpty() ? null : this.mods.get(0);
        // Clamps the scroll so the last page stays full: with listBottom 193 there are (193 - 64)
        // / 40 = 3 rows, so 10 mods allow offsets 0 to 7; input handlers may push listOffset out
        // of range and rely on this.
        this.listOffset = Math.max(0, Math.min(this.listOffset, Math.max(0, this.mods.size() - Math.max(1, (this.listBottom - this.listTop) / 40))));
        IModGuiFactory f = this.selected == null ? null : FMLClientHandler.instance().getGuiFactoryFor(this.selected);
        // The button is hidden, not just disabled, when there is no selection or no factory
        // offering a config screen.
        this.configure.field_146125_m = f != null && f.hasConfigGui();
        this.correct.field_146124_l = this.selected != null;
    }

    @Override public void func_73876_c() { this.search.func_146178_a(); refresh(); }

    @Override protected void func_146284_a(GuiButton button) {
        // Steps to the next ModType and wraps to the first after the last, then returns to the top
        // of the list since the old offset may not fit the new result.
        if (button.field_146127_k == 0) { this.filter = ModType.values()[(this.filter.ordinal() + 1) % ModType.values().length]; button.field_146126_j = "Tipo: " + this.filter.label; this.listOffset = 0; refresh(); }
        // Any failure, including a platform without desktop support, only sets the message drawn
        // at the top of the screen.
        if (button.field_146127_k == 1) { try { Desktop.getDesktop().open(ModHub.modsDirectory.toFile()); } catch (Exception ignored) { this.error = "No se pudo abrir la carpeta."; } }
        // The factory is looked up again here because the selection may have changed since the
        // last refresh.
        if (button.field_146127_k == 2 && this.selected != null) { try { IModGuiFactory f = FMLClientHandler.instance().getGuiFactoryFor(this.selected); if (f != null && f.hasConfigGui()) this.field_146297_k.func_147108_a(f.createConfigGui(this)); } catch (RuntimeException ignored) { this.error = "No se pudo abrir la configuración."; } }
        if (button.field_146127_k == 3) this.field_146297_k.func_147108_a(this.parent);
        // The type screen gets this screen as its parent so it returns here.
        if (button.field_146127_k == 4 && this.selected != null) this.field_146297_k.func_147108_a(new TypeScreen(this, this.selected));
    }

    @Override protected void func_73869_a(char character, int key) throws IOException {
        // Escape is checked before the text field so it always leaves the screen; Ctrl+F focuses
        // the search box, and any key the field consumes updates the query and jumps back to the
        // top of the list.
        if (key == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(this.parent);
        else if (key == Keyboard.KEY_F && func_146271_m()) this.search.func_146195_b(true);
        else if (this.search.func_146201_a(character, key)) { this.query = this.search.func_146179_b(); this.listOffset = 0; refresh(); }
        else super.func_73869_a(character, key);
    }

    @Override protected void func_73864_a(int x, int y, int button) throws IOException {
        // Every click reaches the search field first so it can gain or lose focus.
        this.search.func_146192_a(x, y, button);
        // Only left clicks inside whole rows count, so a click in a partly visible strip below the
        // last row is ignored.
        if (button == 0 && x >= 10 && x <= this.leftWidth + 10 && y >= this.listTop && y < this.listTop + Math.max(1, (this.listBottom - this.listTop) / 40) * 40) {
            // Each row is 40 pixels tall, e.g. y = 150 with listTop 64 gives row 86 / 40 = 2, i.e.
            // the third visible mod.
            int index = this.listOffset + (y - this.listTop) / 40;
            // Clicks on empty rows past the list end select nothing; a new selection starts its
            // details at the top.
            if (index < this.mods.size()) { this.selected = this.mods.get(index); this.detailOffset = 0; }
        }
        super.func_73864_a(x, y, button);
    }

    @Override public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Mouse event coordinates are in display pixels counted from the bottom, so they are
        // scaled to screen units and y is flipped.
        int x = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c, y = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        if (y < this.listTop || y >= this.listBottom) return;
        // Left of the list edge scrolls the list one row per notch, otherwise the details two
        // lines per notch; neither is bounded here, refresh() and the detail drawing clamp them.
        if (x <= this.leftWidth + 10) this.listOffset += wheel > 0 ? -1 : 1; else this.detailOffset = Math.max(0, this.detailOffset + (wheel > 0 ? -2 : 2));
        refresh();
    }

    /**
     * Draws the mod's logo in a size-by-size square at x, y, building its texture on first use.
     */
    private void logo(ModContainer mod, int x, int y, int size) {
        String id = mod.getModId();
        ResourceLocation texture = this.logos.get(id);
        if (texture == null && !this.missingLogos.contains(id)) {
            // The id is marked before trying, so a failed read falls through to the letter
            // fallback on every later frame without another attempt.
            this.missingLogos.add(id);
            try {
                String logoFile = mod.getMetadata().logoFile;
                // Only mods whose source is a regular file are read; directories or a missing
                // source go straight to the fallback.
                if (logoFile != null && !logoFile.isEmpty() && mod.getSource() != null && mod.getSource().isFile()) {
                    byte[] data = LogoData.read(mod.getSource().toPath(), logoFile);
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                    // The texture is registered under a name prefixed with "modhub-" and the mod
                    // id.
                    texture = this.field_146297_k.func_110434_K().func_110578_a("modhub-" + id, new DynamicTexture(image));
                    this.logos.put(id, texture);
                }
            } catch (IOException | RuntimeException ignored) { }
        }
        if (texture != null) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            this.field_146297_k.func_110434_K().func_110577_a(texture);
            // Draws the whole image stretched into the square, whatever its pixel size.
            func_146110_a(x, y, 0.0F, 0.0F, size, size, size, size);
        } else {
            // Without a readable logo, show the mod's first letter on a plain square
            func_73734_a(x, y, x + size, y + size, 0xFF505F42);
            func_73732_a(this.field_146289_q, mod.getName().isEmpty() ? "?" : mod.getName().substring(0, 1), x + size / 2, y + (size - 8) / 2, 0xEEEEEE);
        }
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partial) {
        if (this.field_146297_k.field_71441_e == null) func_146276_q_();
        func_73731_b(this.field_146289_q, "Mod Hub · " + this.mods.size() + " mods", 10, 8, 0x96CD70);
        func_73734_a(8, 48, this.leftWidth + 12, this.listBottom, 0x99000000);
        func_73734_a(this.leftWidth + 18, 48, this.field_146294_l - 8, this.listBottom, 0x99000000);
        func_73731_b(this.field_146289_q, "Nombre", 42, 51, 0xBBBBBB);
        func_73731_b(this.field_146289_q, "Tipo", Math.max(42, this.leftWidth - 97), 51, 0xBBBBBB);
        this.search.func_146194_f();
        if (this.search.func_146179_b().isEmpty() && !this.search.func_146206_l()) func_73731_b(this.field_146289_q, "Buscar mods...", 14, 28, 0x888888);
        int rows = Math.max(1, (this.listBottom - this.listTop) / 40);
        // Stops at whichever comes first: the visible row count or the end of the list.
        for (int row = 0; row < rows && this.listOffset + row < this.mods.size(); row++) {
            ModContainer mod = this.mods.get(this.listOffset + row);
            int yy = this.listTop + row * 40;
            // The highlight ends one pixel above the next row and never past listBottom.
            if (mod == this.selected) func_73734_a(10, yy, this.leftWidth + 10, Math.min(yy + 39, this.listBottom), 0x665A7F3D);
            logo(mod, 14, yy + 4, 26);
            ModDescriptor d = ModHub.descriptor(mod);
            // Name and version line are trimmed to leftWidth - 150 pixels (at least 10) so they
            // end before the type column at leftWidth - 97.
            func_73731_b(this.field_146289_q, this.field_146289_q.func_78269_a(d.name(), Math.max(10, this.leftWidth - 150)), 44, yy + 5, 0xFFFFFF);
            func_73731_b(this.field_146289_q, this.field_146289_q.func_78269_a(d.version() + " · " + d.author(), Math.max(10, this.leftWidth - 150)), 44, yy + 20, 0xAAAAAA);
            ModClassification type = ModHub.classification(mod);
            func_73731_b(this.field_146289_q, this.field_146289_q.func_78269_a(type.label(), 100), this.leftWidth - 97, yy + 12, type.type().color);
        }
        // Arrows appear only when rows exist above or below the visible ones.
        if (this.listOffset > 0) func_73731_b(this.field_146289_q, "↑", this.leftWidth, 51, 0xFFFFFF);
        if (this.listOffset + rows < this.mods.size()) func_73731_b(this.field_146289_q, "↓", this.leftWidth, this.listBottom - 10, 0xFFFFFF);
        // The result count is repeated below the list only while a query or a type filter narrows
        // it.
        if (!this.query.isEmpty() || this.filter != ModType.ALL) func_73731_b(this.field_146289_q, this.mods.size() + " mods", 10, this.listBottom + 3, 0x96CD70);

        if (this.selected != null) {
            // The detail column starts 24 pixels right of the list panel; its text width leaves a
            // 15-pixel right margin, with at least 20.
            int dx = this.leftWidth + 24, dw = Math.max(20, this.field_146294_l - dx - 15);
            ModDescriptor d = ModHub.descriptor(this.selected);
            List<String> lines = new ArrayList<String>();
            // Each field is wrapped to the column width, and empty strings act as blank separator
            // lines.
            lines.addAll(this.field_146289_q.func_78271_c(d.name(), dw)); lines.add("");
            lines.addAll(this.field_146289_q.func_78271_c("Versión: " + d.version(), dw));
            lines.addAll(this.field_146289_q.func_78271_c("Autor: " + d.author(), dw)); lines.add("");
            lines.addAll(this.field_146289_q.func_78271_c("Tipo: " + ModHub.classification(this.selected).label(), dw)); lines.add("");
            lines.addAll(this.field_146289_q.func_78271_c(d.description(), dw)); lines.add("");
            lines.addAll(this.field_146289_q.func_78271_c("ID: " + d.id(), dw));
            // Lines are 11 pixels tall and 28 pixels are held back, e.g. a 129-pixel panel shows
            // (129 - 28) / 11 = 9 lines.
            int visible = Math.max(1, (this.listBottom - this.listTop - 28) / 11);
            // Caps the scroll so the last page is full, e.g. 15 lines with 9 visible allow offsets
            // 0 to 6.
            this.detailOffset = Math.min(this.detailOffset, Math.max(0, lines.size() - visible));
            for (int i = this.detailOffset; i < lines.size() && i < this.detailOffset + visible; i++) func_73731_b(this.field_146289_q, lines.get(i), dx, this.listTop + (i - this.detailOffset) * 11, 0xEEEEEE);
        }
        if (!this.error.isEmpty()) func_73732_a(this.field_146289_q, this.error, this.field_146294_l / 2, 8, 0xFFAAAA);
        super.func_73863_a(mouseX, mouseY, partial);
    }

    @Override public boolean func_73868_f() { return false; }
    /**
     * Frees every built texture and empties both caches, so a later opening reads the logos again.
     */
    @Override public void func_146281_b() { for (ResourceLocation logo : this.logos.values()) this.field_146297_k.func_110434_K().func_147645_c(logo); this.logos.clear(); this.missingLogos.clear(); }
}
