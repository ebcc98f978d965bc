/*
 * Lists every loaded mod in a searchable, filterable table, with a details panel for the selected
 * mod and buttons to correct its type, open its config screen or open the mods folder. The
 * constructor builds one ModRow per mod, sorted by normalized name. It starts a background
 * JarInspector analysis for each mod whose local classification is not confirmed.
 * applyClassifications merges the automatic result, the Modrinth snapshot and any stored override
 * into each row's effective classification. Each tick, finished analyses and a new snapshot
 * trigger a re-merge and refilter that keep the selection. The type filter is a dropdown drawn
 * over everything, and it takes mouse, key and scroll input while open.
 */
package com.eltero.modhub.client;

import com.mojang.logging.LogUtils;
import com.eltero.modhub.core.ModClassification;
import com.eltero.modhub.core.ModType;
import com.eltero.modhub.core.ModrinthClient;
import com.eltero.modhub.core.ModrinthResolver;
import com.eltero.modhub.core.OverrideStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractScrollWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModHubScreen extends Screen {
    private static final int ACCENT = 0xFF96CD70, TEXT = 0xFFEEEFEA, MUTED = 0xFFB3BAB8;
    private final Screen parent;
    /**
     * Replaced as a whole by each applyClassifications call with new row objects in the same
     * sorted order, so code that must recognize a row across refreshes compares mod ids.
     */
    private List<ModRow> allMods;
    private final OverrideStore overrides = new OverrideStore(FMLPaths.CONFIGDIR.get().resolve("modhub-overrides.json"));
    /**
     * Keyed by mod id. It holds a placeholder "unknown" classification while analysis runs; mods
     * missing from it fall back to the row's own classification.
     */
    private final Map<String, ModClassification> automatic = new HashMap<>();
    /**
     * Pending analyses by mod id. Entries are removed once their result is copied into automatic,
     * so an empty map means no analysis is outstanding.
     */
    private final Map<String, CompletableFuture<ModClassification>> analyses = new HashMap<>();
    private final ModrinthService modrinth = ModrinthService.get();
    /**
     * Compared by reference with modrinth.snapshot() on every tick, so any new snapshot object
     * counts as a change.
     */
    private ModrinthResolver.Snapshot remote;
    private final ModLogos logos = new ModLogos();
    private final PanoramaRenderer panorama = new PanoramaRenderer(TitleScreen.f_96716_);
    private ModTable table;
    private DetailsPanel details;
    private EditBox search;
    private Button typeButton, configButton, correctionButton;
    private ModRow selected;
    private ModType filter = ModType.ALL;
    private String query = "", configError;
    private boolean filterOpen;
    /**
     * The row highlighted by keyboard in the open dropdown. It only becomes the filter when
     * confirmed.
     */
    private int filterIndex;
    /**
     * Layout values are recomputed on every m_7856_ call, and drawing and hit tests read them from
     * here.
     */
    private int margin, tableWidth, tableTop, listBottom, detailX, detailWidth;

    public ModHubScreen(Screen parent) {
        super(Component.m_237113_("Mod Hub"));
        this.parent = parent;
        allMods = ModList.get().getMods().stream().map(ModRow::from)
            .sorted(Comparator.comparing(mod -> ModRow.normalize(mod.name()))).toList();
        // Mods with a confirmed local classification use it directly. The others show a
        // placeholder and get an analysis future, which m_86600_ collects later.
        for (ModRow mod : allMods) {
            ModClassification local = mod.classification();
            if (!local.confirmed()) {
                local = ModClassification.unknown("Analizando el archivo en segundo plano...");
                analyses.put(mod.info().getModId(), JarInspector.analyze(mod));
            }
            automatic.put(mod.info().getModId(), local);
        }
        // Runs once before any layout, so rows already carry effective classifications when the
        // table is first filled.
        applyClassifications();
    }

    @Override protected void m_7856_() {
        // The scroll position is read before the table is replaced, so a rebuild such as a resize
        // keeps it. On the first call there is no table yet and 0 is used.
        double previousScroll = table == null ? 0 : table.m_93517_();
        margin = f_96543_ >= 700 ? 14 : 10;
        int gap = 8;
        int usable = f_96543_ - margin * 2 - gap;
        // Example at width 854 with margin 14: usable = 854 - 28 - 8 = 818, detailWidth = max(126,
        // 269) = 269, tableWidth = 549, detailX = 14 + 549 + 8 = 571.
        detailWidth = Math.max(126, (int) (usable * 0.33));
        tableWidth = usable - detailWidth;
        detailX = margin + tableWidth + gap;
        tableTop = 36;
        listBottom = f_96544_ - 46;
        // The dropdown is positioned from typeButton, which is recreated below, so it always
        // starts closed after a rebuild.
        filterOpen = false;

        // The rows start 23 px below tableTop, leaving space for the header drawn in m_88315_ and
        // its separator at tableTop + 22.
        table = m_142416_(new ModTable(tableWidth - 4, tableTop + 23, listBottom - 2));
        table.m_93507_(margin + 2);
        details = m_142416_(new DetailsPanel(detailX + 2, tableTop, detailWidth - 12, listBottom - tableTop - 32));
        // Opens TypeOverrideScreen with this screen as parent, and does nothing without a
        // selection. select() controls whether this button is visible and active.
        correctionButton = m_142416_(vanillaButton(detailX + 6, listBottom - 27, detailWidth - 20, 20,
            Component.m_237113_("Corregir tipo"), b -> { if (selected != null) f_96541_.m_91152_(new TypeOverrideScreen(this, selected)); }));

        // Clamped to between 96 and 134 px. For example, tableWidth 549 gives 183, so 134 is used,
        // and tableWidth 240 gives 80, so 96 is used.
        int filterWidth = Math.min(134, Math.max(96, tableWidth / 3));
        search = new EditBox(f_96547_, margin, 10, tableWidth - filterWidth - 6, 20,
            Component.m_237113_("Buscar mods por nombre, autor o ID"));
        search.m_94182_(true); search.m_94199_(128); search.m_94202_(TEXT); search.m_94205_(MUTED);
        // The stored query reaches the box before the handler on the next line is attached, so
        // restoring it cannot go through that handler into refreshRows.
        search.m_257771_(Component.m_237113_("Buscar mods...")); search.m_94144_(query);
        // Every edit refilters with refreshRows(false), which also scrolls the table back to the
        // top.
        search.m_94151_(value -> { query = value; refreshRows(false); });
        m_142416_(search);

        int filterX = margin + tableWidth - filterWidth;
        // Toggles the dropdown and starts the keyboard highlight on the current filter.
        typeButton = m_142416_(vanillaButton(filterX, 10, filterWidth, 20, Component.m_237119_(), b -> {
            filterOpen = !filterOpen; filterIndex = filter.ordinal();
        }));
        updateFilterLabel();

        // The three bottom buttons share the width. The last one takes whatever remains, which
        // absorbs the rounding. At width 855: third = 811 / 3 = 270, and the last button is 855 -
        // 14 - 570 = 271 wide.
        int third = (f_96543_ - margin * 2 - gap * 2) / 3;
        int bottomY = f_96544_ - 30;
        m_142416_(vanillaButton(margin, bottomY, third, 20, Component.m_237113_("Abrir carpeta de mods"),
            b -> Util.m_137581_().m_137644_(FMLPaths.MODSDIR.get().toFile())));
        configButton = m_142416_(vanillaButton(margin + third + gap, bottomY, third, 20, Component.m_237113_("Configurar"), b -> openConfig()));
        m_142416_(vanillaButton(margin + (third + gap) * 2, bottomY, f_96543_ - margin - (margin + (third + gap) * 2), 20,
            Component.m_237113_("Volver"), b -> m_7379_()));

        // Refills the new table and reselects the previous mod by id. refreshRows(true) leaves
        // scroll alone, so the saved offset is restored afterwards.
        refreshRows(true);
        table.m_93410_(previousScroll);
    }

    static Button vanillaButton(int x, int y, int w, int h, Component label, Button.OnPress action) {
        return Button.m_253074_(label, action).m_252987_(x, y, w, h).m_253136_();
    }

    private void updateFilterLabel() { typeButton.m_93666_(Component.m_237113_("Tipo: " + filter.label + " ▾")); }

    /**
     * Rebuilds the visible rows from allMods using query and filter. The previous selection is
     * matched by mod id because rows are recreated on reclassification. If it is gone, the first
     * row is chosen, or null when the list is empty. The flag only decides whether scroll resets
     * to the top.
     */
    private void refreshRows(boolean preserveSelected) {
        ModRow selectedBefore = selected;
        table.clearRows();
        for (ModRow mod : allMods) if (mod.matches(query, filter)) table.append(mod);
        ModTable.RowEntry restored = table.m_6702_().stream()
            .filter(entry -> selectedBefore != null && entry.row.info().getModId().equals(selectedBefore.info().getModId()))
            .findFirst().orElse(table.m_6702_().isEmpty() ? null : table.m_6702_().get(0));
        // ModTable's override of this call forwards to select(), so details and buttons update
        // even when restored is null.
        table.m_6987_(restored);
        if (!preserveSelected) table.m_93410_(0);
    }

    /**
     * When the same mod is selected again, the details keep their scroll and configError stays. A
     * different mod clears the error and resets the details scroll.
     */
    private void select(ModRow mod) {
        boolean changed = !Objects.equals(selected, mod);
        selected = mod;
        if (changed) configError = null;
        // These null checks let select() run before m_7856_ has created the widgets.
        if (details != null) {
            details.refresh(!changed);
        }
        if (correctionButton != null) correctionButton.f_93624_ = correctionButton.f_93623_ = mod != null;
        if (configButton != null) {
            // The config button is shown and clickable only when ConfigScreenHandler provides a
            // screen factory for the selected mod.
            configButton.f_93624_ = mod != null && ConfigScreenHandler.getScreenFactoryFor(mod.info()).isPresent();
            configButton.f_93623_ = configButton.f_93624_;
        }
    }

    /**
     * Any exception from the factory, including the null-screen case thrown below, is logged and
     * stored in configError and shown in the details. The screen does not change.
     */
    private void openConfig() {
        if (selected == null) return;
        try {
            ConfigScreenHandler.getScreenFactoryFor(selected.info()).ifPresent(factory -> {
                var screen = factory.apply(f_96541_, this);
                if (screen == null) throw new IllegalStateException("El mod no devolvio una pantalla.");
                f_96541_.m_91152_(screen);
            });
        } catch (Exception error) {
            LogUtils.getLogger().error("No se pudo abrir la configuracion de {}", selected.info().getModId(), error);
            configError = "No se pudo abrir la configuración de este mod.";
            details.refresh();
        }
    }

    /**
     * dataChanged starts true when the Modrinth snapshot object differs from the one last used.
     */
    @Override public void m_86600_() {
        search.m_94120_();
        boolean dataChanged = remote != modrinth.snapshot();
        if (dataChanged) remote = modrinth.snapshot();
        var iterator = analyses.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Unfinished futures are skipped and checked again on the next tick.
            if (!entry.getValue().isDone()) continue;
            ModClassification classification;
            // join() on a completed future returns at once. A failed analysis throws a
            // CompletionException, which is a RuntimeException and is replaced by an "unknown"
            // classification.
            try { classification = entry.getValue().join(); }
            catch (RuntimeException error) { classification = ModClassification.unknown(
                "No se pudo analizar el archivo; puedes corregir el tipo manualmente."); }
            // Removing through the iterator is what allows the map to shrink during this loop, and
            // it ensures each result is applied once.
            automatic.put(entry.getKey(), classification); iterator.remove(); dataChanged = true;
        }
        // Several results finishing in the same tick cause only one re-merge and refilter.
        if (dataChanged) { applyClassifications(); refreshRows(true); }
    }

    /**
     * Order of precedence: the automatic (or the row's own) classification is combined with
     * Modrinth's entry for the mod id, which is null when the snapshot has none. Then
     * overrides.apply adjusts it for the mod id and current version. The snapshot is re-read here
     * so remote matches what was applied.
     */
    private void applyClassifications() {
        remote = modrinth.snapshot();
        allMods = allMods.stream().map(mod -> {
            ModClassification global = ModrinthClient.combine(
                automatic.getOrDefault(mod.info().getModId(), mod.classification()), remote.classifications().get(mod.info().getModId()));
            ModClassification effective = overrides.apply(mod.info().getModId(), mod.version(), global);
            return mod.withClassification(effective);
        }).toList();
    }

    /**
     * If overrides.save throws, the IOException reaches the caller before anything is reapplied,
     * so the table only changes after a successful save.
     */
    void saveType(String modId, String currentVersion, ModType type) throws IOException {
        overrides.save(modId, currentVersion, type);
        applyClassifications();
        refreshRows(true);
    }

    /**
     * The panorama is drawn only while f_96541_.f_91073_ is null. Text and frames come first, then
     * super draws the widgets, and the dropdown comes last so it covers them.
     */
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_96541_.f_91073_ == null) panorama.m_110003_(partialTick, 1);
        drawResultCount(graphics);
        if (overrides.warning() != null) clippedText(graphics, "Aviso: revisa los detalles", detailX + 2, listBottom + 4, detailWidth - 4, 0xFFFFBE65);
        graphics.m_280488_(f_96547_, "Detalles del mod", detailX + 7, 16, MUTED);

        frame(graphics, margin, tableTop, tableWidth, listBottom - tableTop, 0x88000000);
        // The separator sits at tableTop + 22, one pixel above where the rows begin.
        graphics.m_280656_(margin + 1, margin + tableWidth - 2, tableTop + 22, 0xFFA0A0A0);
        drawTableHeader(graphics);

        // Drawn before super.m_88315_, so the widgets paint over this text.
        if (table.m_6702_().isEmpty()) graphics.m_280137_(f_96547_, "Sin resultados", margin + tableWidth / 2, tableTop + 42, TEXT);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (filterOpen) renderFilter(graphics, mouseX, mouseY);
    }

    /**
     * At 400 px or more, version and author get their own columns; below that, they share a second
     * line under the name.
     */
    private boolean wideTable() { return tableWidth >= 400; }

    private void drawResultCount(GuiGraphics graphics) {
        // The count appears only when a search or a filter can narrow the list.
        if (query.isBlank() && filter == ModType.ALL) return;
        int count = table.m_6702_().size();
        graphics.m_280488_(f_96547_, count + " resultados", margin, listBottom + 4, MUTED);
    }

    /**
     * Narrow layout: a third of the row width, clamped to between 58 and 86 px. For example,
     * tableWidth 200 gives a table width of 196, a row width of 186, and 186 / 3 = 62.
     */
    private int typeColumnWidth() { return wideTable() ? 86 : Math.min(86, Math.max(58, table.m_5759_() / 3)); }

    /**
     * Right-aligns the type column 4 px inside the row area.
     */
    private int typeColumnX() { return table.m_5747_() + table.m_5759_() - typeColumnWidth() - 4; }

    private void drawTableHeader(GuiGraphics graphics) {
        int left = margin + 8;
        graphics.m_280056_(f_96547_, "Nombre", table.m_5747_() + 33, tableTop + 7, MUTED, false);
        if (wideTable()) {
            // These x positions are also computed in RowEntry.m_6311_, so headers line up with the
            // cells. Both places must change together.
            graphics.m_280056_(f_96547_, "Versión", left + (int) (tableWidth * 0.40), tableTop + 7, MUTED, false);
            graphics.m_280056_(f_96547_, "Autor", left + (int) (tableWidth * 0.57), tableTop + 7, MUTED, false);
        }
        graphics.m_280056_(f_96547_, "Tipo", typeColumnX() + 4, tableTop + 7, MUTED, false);
    }

    /**
     * Row positions come from ModType ordinals, and m_6375_ recomputes the same geometry to map
     * clicks back to types.
     */
    private void renderFilter(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(0, 0, 300);
        int x = typeButton.m_252754_(), y = typeButton.m_252907_() + typeButton.m_93694_() + 2;
        // Each row is at most 20 px tall and shrinks so that all types fit between the button and
        // 8 px above the screen bottom.
        int rowHeight = Math.min(20, (f_96544_ - y - 8) / ModType.values().length);
        int width = Math.max(134, typeButton.m_5711_());
        frame(graphics, x, y, width, ModType.values().length * rowHeight + 4, 0xF0000000);
        for (ModType type : ModType.values()) {
            int rowY = y + 2 + type.ordinal() * rowHeight;
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + rowHeight;
            // Highlights both the hovered row and the keyboard row. The active filter is drawn in
            // ACCENT instead of its type color.
            if (hovered || type.ordinal() == filterIndex) graphics.m_280509_(x + 2, rowY, x + width - 2, rowY + rowHeight, 0xFF606060);
            graphics.m_280056_(f_96547_, type.label, x + 8, rowY + (rowHeight - 8) / 2, type == filter ? ACCENT : type.color, false);
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * While the dropdown is open, a click anywhere except on typeButton closes it and is consumed.
     * Clicks on typeButton fall through to the button, whose toggle closes it.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (filterOpen && !typeButton.m_5953_(mouseX, mouseY)) {
            int x = typeButton.m_252754_(), y = typeButton.m_252907_() + typeButton.m_93694_() + 2;
            int rowHeight = Math.min(20, (f_96544_ - y - 8) / ModType.values().length);
            if (button == 0 && mouseX >= x && mouseX < x + Math.max(134, typeButton.m_5711_()) && mouseY >= y + 2) {
                // Example with rowHeight 20: a click 45 px below y gives (45 - 2) / 20 = 2, the
                // third type. Clicks below the last row give an index of at least the type count
                // and are ignored.
                int row = (int) (mouseY - y - 2) / rowHeight;
                if (row >= 0 && row < ModType.values().length) applyFilter(ModType.values()[row]);
            }
            filterOpen = false; return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Changing the filter scrolls the table to the top, like a search edit.
     */
    private void applyFilter(ModType newFilter) { filter = newFilter; updateFilterLabel(); refreshRows(false); }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // Every key is consumed while the dropdown is open. One code closes it, two move the
        // highlight, and two apply it and close. floorMod makes moving up from index 0 wrap to the
        // last type.
        if (filterOpen) {
            if (key == 256) filterOpen = false;
            else if (key == 264) filterIndex = (filterIndex + 1) % ModType.values().length;
            else if (key == 265) filterIndex = Math.floorMod(filterIndex - 1, ModType.values().length);
            else if (key == 257 || key == 335) { applyFilter(ModType.values()[filterIndex]); filterOpen = false; }
            return true;
        }
        // Moves focus to the search box and consumes the key, so super does not handle it.
        if (key == 70 && ((modifiers & 2) != 0 || m_96637_())) { m_7522_(search); search.m_93692_(true); return true; }
        return super.m_7933_(key, scan, modifiers);
    }

    /**
     * Scrolling is swallowed while the dropdown is open, so the list underneath stays still.
     */
    @Override public boolean m_6050_(double x, double y, double amount) { return filterOpen || super.m_6050_(x, y, amount); }

    /**
     * Returns to the screen this one was opened from.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }

    /**
     * Each screen instance creates its own ModLogos, so it is closed here.
     */
    @Override public void m_7861_() { logos.close(); }

    private static void frame(GuiGraphics graphics, int x, int y, int width, int height, int fill) {
        graphics.m_280509_(x, y, x + width, y + height, fill);
        graphics.m_280637_(x, y, width, height, 0xFFA0A0A0);
    }

    /**
     * Text that fits is drawn as is. Otherwise it is cut to the width left after the ellipsis, and
     * "…" is appended. A width of zero or less draws nothing, and Math.max keeps the cut width
     * from going negative.
     */
    private void clippedText(GuiGraphics graphics, String value, int x, int y, int availableWidth, int color) {
        if (availableWidth <= 0) return;
        String shown = f_96547_.m_92895_(value) <= availableWidth ? value
            : f_96547_.m_92834_(value, Math.max(0, availableWidth - f_96547_.m_92895_("…"))) + "…";
        graphics.m_280488_(f_96547_, shown, x, y, color);
    }

    /**
     * The badge is the text width plus 8 px of padding, capped at the column width. The border
     * keeps the RGB of type.color and replaces its top byte with 0x60.
     */
    private void badge(GuiGraphics graphics, ModClassification classification, int x, int y, int width) {
        ModType type = classification.type();
        String text = classification.label();
        int textWidth = Math.min(f_96547_.m_92895_(text) + 8, width);
        graphics.m_280509_(x, y, x + textWidth, y + 14, 0xA0202928);
        graphics.m_280637_(x, y, textWidth, 14, 0x60000000 | (type.color & 0x00FFFFFF));
        clippedText(graphics, text, x + 4, y + 3, textWidth - 8, type.color);
    }

    /**
     * Each row is 34 px tall. Every selection change, whether from a click or from refreshRows,
     * passes through the m_6987_ override to select().
     */
    private final class ModTable extends ObjectSelectionList<ModTable.RowEntry> {
        ModTable(int width, int top, int bottom) {
            super(ModHubScreen.this.f_96541_, width, ModHubScreen.this.f_96544_, top, bottom, 34);
            m_93488_(false); m_93496_(false); m_93471_(true); f_93394_ = false;
        }
        void clearRows() { m_93516_(); }
        void append(ModRow mod) { m_7085_(new RowEntry(mod)); }
        /**
         * Rows are 10 px narrower than the widget, and the scrollbar sits 5 px inside its right
         * edge.
         */
        @Override public int m_5759_() { return getWidth() - 10; }
        @Override public int m_5747_() { return super.m_5747_(); }
        @Override protected int m_5756_() { return getRight() - 5; }
        @Override public void m_6987_(RowEntry entry) { super.m_6987_(entry); ModHubScreen.this.select(entry == null ? null : entry.row); }

        private final class RowEntry extends ObjectSelectionList.Entry<RowEntry> {
            final ModRow row; RowEntry(ModRow row) { this.row = row; }
            /**
             * The narration joins name, version, author, type label and the classification's
             * origin label.
             */
            @Override public Component m_142172_() {
                return Component.m_237113_(row.name() + ", " + row.version() + ", " + row.author() + ", "
                    + row.classification().label() + ", " + row.classification().origin().label);
            }
            /**
             * Only button 0 selects a row; other buttons return false and are not consumed.
             */
            @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
                if (button != 0) return false;
                m_6987_(this); return true;
            }

            @Override public void m_6311_(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float partial) {
                // The logo, text and badge are centered vertically in the row minus its last
                // pixel.
                int innerHeight = entryHeight - 1;
                logos.draw(graphics, row, x + 5, y + (innerHeight - 22) / 2, 22);
                int textX = x + 33;
                int badgeX = typeColumnX();
                int badgeY = y + (innerHeight - 14) / 2;
                if (wideTable()) {
                    // Each text is clipped to end 8 px before the next column, and the author ends
                    // 7 px before the badge.
                    int versionX = margin + 8 + (int) (tableWidth * 0.40), authorX = margin + 8 + (int) (tableWidth * 0.57);
                    int textY = y + (innerHeight - f_96547_.f_92710_) / 2;
                    clippedText(graphics, row.name(), textX, textY, versionX - textX - 8, TEXT);
                    clippedText(graphics, row.version(), versionX, textY, authorX - versionX - 8, MUTED);
                    clippedText(graphics, row.author(), authorX, textY, badgeX - authorX - 7, MUTED);
                } else {
                    // The narrow layout puts the name on one line and "version · author" on a
                    // second, both ending 8 px before the badge.
                    int titleWidth = badgeX - textX - 8;
                    clippedText(graphics, row.name(), textX, y + 4, titleWidth, TEXT);
                    clippedText(graphics, row.version() + " · " + row.author(), textX, y + 17, titleWidth, MUTED);
                }
                badge(graphics, row.classification(), badgeX, badgeY, typeColumnWidth());
            }
        }
    }

    /**
     * A scrollable panel whose text is wrapped into lines once per refresh. contentHeight is what
     * sets the scroll range.
     */
    private final class DetailsPanel extends AbstractScrollWidget {
        private final List<DetailLine> lines = new ArrayList<>();
        private int iconSize, contentHeight;

        DetailsPanel(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237113_("Detalles del mod"));
        }

        void refresh() { refresh(false); }
        void refresh(boolean preserveScroll) {
            // Scroll is kept only on request. It is zeroed during the rebuild and restored after
            // contentHeight is recomputed, so the offset is applied against the new height.
            double previousScroll = preserveScroll ? m_239030_() : 0;
            // Panels shorter than 180 px use a 36 px icon; taller ones use 56.
            lines.clear(); m_240206_(0); iconSize = f_93619_ < 180 ? 36 : 56;
            if (selected == null) {
                addLines("Selecciona un mod para ver sus detalles.", MUTED, false);
                if (overrides.warning() != null) addLines(overrides.warning(), 0xFFFFBE65, false);
                // With no selection there is no icon, so the height is 12 px per line plus 20.
                // Scroll stays at 0 in this case.
                contentHeight = lines.size() * 12 + 20; return;
            }
            addLines(selected.name(), TEXT, true); blank();
            addLines("Versión: " + selected.version(), ACCENT, true); addLines("Autor: " + selected.author(), MUTED, true); blank();
            addLines("Tipo: " + selected.classification().label(), selected.type().color, false);
            addLines(selected.classification().reason(), MUTED, false); blank();
            var description = selected.info().getDescription();
            addLines(description == null || description.isBlank() ? "Este mod no incluye una descripción." : description, TEXT, false);
            blank(); addLines("ID: " + selected.info().getModId(), MUTED, false); blank();
            var source = selected.source();
            addLines("Archivo: " + source.fileName(), MUTED, false);
            if (source.kind() != ModSource.Kind.INTEGRATED) addLines("Carga: " + source.kind().label, MUTED, false);
            if (source.kind() == ModSource.Kind.NESTED) addLines("Ubicación: " + source.location(), MUTED, false);
            if (overrides.warning() != null) { blank(); addLines(overrides.warning(), 0xFFFFBE65, false); }
            if (configError != null) { blank(); addLines(configError, 0xFFFF9990, false); }
            // The layout in m_239197_ uses 8 px on top, the icon, a 12 px gap and 12 px per line,
            // which leaves 4 px of the 24 px allowance below the last line.
            contentHeight = iconSize + 24 + lines.size() * 12;
            m_240206_(previousScroll);
        }

        private void blank() { lines.add(new DetailLine(Component.m_237119_().m_7532_(), MUTED, false)); }
        private void addLines(String text, int color, boolean centered) {
            // Wraps to the panel width minus 22, never narrower than 24 px.
            for (var part : f_96547_.m_92923_(Component.m_237113_(text), Math.max(24, f_93618_ - 22)))
                lines.add(new DetailLine(part, color, centered));
        }

        @Override protected int m_239019_() { return contentHeight; }
        @Override protected double m_239725_() { return 24; }
        @Override protected void m_240048_(GuiGraphics graphics) {
            graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0x88000000);
            graphics.m_280637_(m_252754_(), m_252907_(), f_93618_, f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        @Override protected void m_239197_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            // The icon is centered horizontally at the top, and each wrapped line then takes 12
            // px.
            int y = m_252907_() + 8;
            if (selected != null) {
                logos.draw(graphics, selected, m_252754_() + (f_93618_ - iconSize) / 2, y, iconSize);
                y += iconSize + 12;
            }
            for (DetailLine line : lines) {
                if (line.centered) graphics.m_280364_(f_96547_, line.text, m_252754_() + f_93618_ / 2, y, line.color);
                else graphics.m_280649_(f_96547_, line.text, m_252754_() + 8, y, line.color, false);
                y += 12;
            }
        }
        @Override protected void m_168797_(NarrationElementOutput output) {
            output.m_169146_(NarratedElementType.TITLE, selected == null ? m_6035_()
                : Component.m_237113_(selected.name() + ". " + selected.info().getDescription()));
        }

        /**
         * Holds one already-wrapped line, so drawing never wraps text again.
         */
        private record DetailLine(FormattedCharSequence text, int color, boolean centered) {}
    }
}
