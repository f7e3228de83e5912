/*
 * Shows every chat panel from ChatManager in a clipped, scrollable list; each row shows the
 * panel's name, how many tabs are visible on it and its anchor, plus Tabs and Edit buttons, and a
 * Del button from the third row on. lzRender draws rows and buttons by hand, and mouseClicked
 * hit-tests them with the same offsets from lx, so the two must change together. scrollOffset is
 * shared by the render, click, drag and wheel handlers. Adding or removing a panel changes
 * ChatManager's list and the tabs' visibility sets directly, saves the config, then calls
 * rebuildWidgets so init runs again.
 */
package net.valrevel.multichat.client.config;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzTextField;
import net.valrevel.fabriclib.input.LzKeys;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzFormatting;
import net.valrevel.fabriclib.text.LzStyle;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;

import org.lwjgl.glfw.GLFW;

public class PanelListScreen extends ConfigScreen {

    /**
     * The list starts below the title text drawn at y 10 and 21; ROW_HEIGHT drives both drawing
     * and the click-to-row index math.
     */
    private static final int LIST_TOP   = 32;
    private static final int ROW_HEIGHT = 22;

    private LzTextField panelNameField;
    /**
     * Pixels the list is shifted up; the two drag fields record the mouse y and offset at the
     * moment the thumb is grabbed, so a drag moves relative to that point.
     */
    private int     scrollOffset      = 0;
    private boolean scrollDragging    = false;
    private int     scrollDragStartY  = 0;
    private int     scrollDragStartOff = 0;

    public PanelListScreen(Screen parent) {
        super("Panels", parent);
    }

    private List<ChatPanel> panels() { return ChatManager.getAllPanels(); }
    private int listBottom()  { return height - 80; }
    /**
     * Total row height minus visible height, floored at 0; e.g. height 300 gives a 188px area, and
     * 10 panels (220px) give a max of 32.
     */
    private int maxScroll()   { return Math.max(0, panels().size() * ROW_HEIGHT - (listBottom() - LIST_TOP)); }

    @Override
    protected void init() {
        // init runs again after a resize or rebuildWidgets, and the list may have shrunk, so the
        // old offset is pulled back into range.
        scrollOffset = Math.min(scrollOffset, maxScroll());

        // name field + Layout/Add buttons at bottom
        panelNameField = new LzTextField(width / 2 - 198, height - 74, 284, 20);
        panelNameField.setHint(LzText.literal("New panel name...")
            .withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        // Registered with addWidget, not as renderable, so lzRender draws it itself.
        addWidget(panelNameField);

        addRenderableWidget(LzButton.of("Layout", width / 2 + 90, height - 74, 60, 20, b ->
            LzClient.mc().gui.setScreen(new PanelLayoutScreen(this))));

        addRenderableWidget(LzButton.of("Add", width / 2 + 154, height - 74, 40, 20, b -> addPanel()));

        addConfigNav(width, height, NavPage.PANELS);
    }

    private void addPanel() {
        // Takes the smallest id not in use; ids {0,1,3} give 2.
        Set<Integer> ids = ChatManager.getAllPanels().stream().map(ChatPanel::id).collect(Collectors.toSet());
        int id = 0;
        while (ids.contains(id)) id++;

        ChatPanel panel = new ChatPanel();
        panel.setId(id);
        String fieldText = panelNameField != null ? panelNameField.getValue().trim() : "";
        // A blank field falls back to "Panel N" with N = count+1; a taken name gets a suffix, e.g.
        // "Panel 3" becomes "Panel 3 (2)", then "Panel 3 (3)".
        String baseName  = fieldText.isEmpty() ? "Panel " + (ChatManager.getAllPanels().size() + 1) : fieldText;
        Set<String> usedNames = ChatManager.getAllPanels().stream().map(ChatPanel::name).collect(Collectors.toSet());
        String uniqueName = baseName;
        int suffix = 2;
        while (usedNames.contains(uniqueName)) uniqueName = baseName + " (" + suffix++ + ")";
        panel.setName(uniqueName);
        panel.setEnabled(true);
        panel.setAnchor(ChatPanel.Anchor.CUSTOM);
        panel.setCustomX(0.5f);
        panel.setCustomY(0.5f);

        // Every non-vanilla tab is made visible on the new panel; the panel's lines are rebuilt
        // only after this so they include those tabs.
        for (ChatTab t : ChatManager.getTabs()) {
            if (t.type() == TabType.VANILLA) continue;
            t.visibleOnPanels().add(id);
        }
        panel.rebuildAllTabLines();

        // The panel is in the list before saving so the config includes it.
        ChatManager.getAllPanels().add(panel);
        MultichatClient.saveTabsToConfig();
        rebuildWidgets();
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.wrapMc(title), width / 2, 10, Colors.TEAL);
        LzDraw.drawCenteredText(ctx,
            LzText.format("&7layout panels  ·  click Tabs to assign"), width / 2, 21, 0xFFFFFFFF);

        // Drawn here because the field was added without rendering.
        if (panelNameField != null) panelNameField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);

        int lx = width / 2 - 200;

        List<ChatPanel> panels = panels();
        // Clips rows that are only partly inside LIST_TOP..listBottom.
        LzDraw.enableScissor(ctx, 0, LIST_TOP, width, listBottom());

        for (int i = 0; i < panels.size(); i++) {
            ChatPanel panel = panels.get(i);
            int y = LIST_TOP + i * ROW_HEIGHT - scrollOffset;
            // Skips rows wholly outside the area; with offset 30, row 0 sits at y 2 and ends at
            // 24, so it is skipped, while row 1 at y 24 is drawn and clipped.
            if (y + ROW_HEIGHT <= LIST_TOP || y >= listBottom()) continue;

            int rowY1 = y + 1, rowY2 = y + ROW_HEIGHT - 1;
            int btnY1 = y + 3, btnY2 = y + ROW_HEIGHT - 3;
            int textY = y + 7;

            // first two panels get their own colors, the rest share one
            int rowBg  = i == 0 ? Colors.PANEL_ROW_0_BG : i == 1 ? Colors.PANEL_ROW_1_BG : Colors.PANEL_ROW_2_BG;
            int rowBdr = i == 0 ? Colors.PANEL_ROW_0_BORDER : i == 1 ? Colors.PANEL_ROW_1_BORDER : Colors.PANEL_ROW_2_BORDER;
            LzDraw.fill(ctx, lx, rowY1, lx + LIST_W, rowY2, rowBg);
            LzDraw.drawBorder(ctx, lx, rowY1, lx + LIST_W, rowY2, rowBdr);

            boolean hoverRow = mouseX >= lx && mouseX < lx + LIST_W && mouseY >= y && mouseY < y + ROW_HEIGHT;
            if (hoverRow) {
                int hoverTint = i == 0 ? Colors.PANEL_ROW_0_BG : i == 1 ? Colors.PANEL_ROW_1_BG : Colors.PANEL_ROW_2_BG;
                LzDraw.fill(ctx, lx, rowY1, lx + LIST_W, rowY2, hoverTint);
            }

            String anchorTag = "[" + panel.anchor().name().toLowerCase() + "]";
            // An empty name shows the numeric id instead.
            String displayName = panel.name().isEmpty() ? String.valueOf(panel.id()) : panel.name();
            // Counts every tab whose visibility set holds this id, vanilla tabs included.
            long tabCount = ChatManager.getTabs().stream().filter(t -> t.visibleOnPanels().contains(panel.id())).count();
            String nameStr = displayName + " ";
            String countStr = "(" + tabCount + ") ";
            int nameX = lx + 6;
            LzDraw.drawText(ctx, nameStr, nameX, textY, 0xFFFFFFFF);
            // Each text piece starts at the measured width of the one before it.
            int afterNameStr = nameX + LzDraw.textWidth(nameStr);
            LzDraw.drawText(ctx, countStr, afterNameStr, textY, Colors.TEXT_GRAY);
            int afterCount = afterNameStr + LzDraw.textWidth(countStr);
            LzDraw.drawText(ctx, anchorTag, afterCount, textY, panel.isEnabled() ? Colors.STATUS_ENABLED : Colors.STATUS_DISABLED);

            // [Tabs]
            boolean hoverTabs = mouseX >= lx + 282 && mouseX < lx + 318 && mouseY >= y && mouseY < y + ROW_HEIGHT;
            LzDraw.fill(ctx, lx + 282, btnY1, lx + 318, btnY2, hoverTabs ? Colors.TABS_BTN_HOVER : Colors.TABS_BTN_BG);
            LzDraw.drawBorder(ctx, lx + 282, btnY1, lx + 318, btnY2, Colors.TABS_BTN_BORDER);
            LzDraw.drawCenteredText(ctx, LzText.literal("Tabs"), lx + 300, textY, 0xFFAADDFF);

            // [Edit]
            boolean hoverEdit = mouseX >= lx + 322 && mouseX < lx + 358 && mouseY >= y && mouseY < y + ROW_HEIGHT;
            LzDraw.fill(ctx, lx + 322, btnY1, lx + 358, btnY2, hoverEdit ? Colors.BTN_EDIT_HOVER : Colors.BTN_EDIT_BG);
            LzDraw.drawBorder(ctx, lx + 322, btnY1, lx + 358, btnY2, Colors.BTN_EDIT_BORDER);
            LzDraw.drawCenteredText(ctx, LzText.literal("Edit"), lx + 340, textY, Colors.GOLD);

            // [Del]
            if (i >= 2) { // the first two panels cannot be deleted
                boolean hoverRemove = mouseX >= lx + 362 && mouseX < lx + 398 && mouseY >= y && mouseY < y + ROW_HEIGHT;
                // Ctrl or TabListScreen's quick-delete flag switches to the instant-delete
                // colours, matching mouseClicked, which then skips the confirm screen.
                boolean instantDelete = TabListScreen.quickDeleteMode || LzKeys.isCtrlDown();
                int xBg  = instantDelete
                    ? (hoverRemove ? Colors.BTN_REMOVE_INSTANT_HOVER : Colors.BTN_REMOVE_INSTANT_BG)
                    : (hoverRemove ? Colors.BTN_DELETE_WARN_HOVER : Colors.BTN_REMOVE_WARN_BG);
                int xBdr = instantDelete ? Colors.BTN_DELETE_INSTANT_BORDER : Colors.BTN_DELETE_WARN_BORDER;
                int xCol = instantDelete ? Colors.BTN_DELETE_INSTANT_TEXT : Colors.BTN_DELETE_WARN_TEXT;
                LzDraw.fill(ctx, lx + 362, btnY1, lx + 398, btnY2, xBg);
                LzDraw.drawBorder(ctx, lx + 362, btnY1, lx + 398, btnY2, xBdr);
                LzDraw.drawCenteredText(ctx, LzText.literal("Del"), lx + 380, textY, xCol);
            }
        }

        LzDraw.disableScissor(ctx);

        int max = maxScroll();
        if (max > 0) {
            int sbX = lx + 405, trackH = listBottom() - LIST_TOP;
            int totalH = panels.size() * ROW_HEIGHT;
            // Thumb size follows the visible fraction, at least 20px; a 188px track with 220px of
            // rows gives 188*188/220 = 160. totalH is non-zero here because max > 0.
            int thumbH = Math.max(20, trackH * trackH / totalH);
            // Maps offset 0..max onto 0..trackH-thumbH, using long for the product; offset 16, max
            // 32, travel 28 puts the thumb 14px down.
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            LzDraw.fill(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.SCROLLBAR_TRACK);
            LzDraw.drawBorder(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.BORDER_DIM);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH,
                scrollDragging ? Colors.SCROLLBAR_THUMB_DRAG : Colors.SCROLLBAR_THUMB);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mx = click.x(), my = click.y(); int button = click.button();
        // Nav and other widgets get the click first.
        if (super.mouseClicked(click, isDoubleClick)) return true;

        int lx = width / 2 - 200, lxSb = lx + 405;
        int max = maxScroll();
        // Same scrollbar x (lx+405) and thumb math as lzRender.
        if (button == 0 && max > 0 && mx >= lxSb && mx < lxSb + SB_W && my >= LIST_TOP && my < listBottom()) {
            int trackH = listBottom() - LIST_TOP, totalH = panels().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, trackH * trackH / totalH);
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            if (my >= thumbY && my < thumbY + thumbH) {
                scrollDragging = true; scrollDragStartY = (int) my; scrollDragStartOff = scrollOffset;
            } else {
                int travel = trackH - thumbH;
                // A track click jumps so the thumb centres on the cursor, scaled from track travel
                // to scroll range and clamped.
                if (travel > 0) scrollOffset = Math.max(0, Math.min(max, (int)((my - LIST_TOP - thumbH / 2.0) * max / travel)));
            }
            return true;
        }

        if (my < LIST_TOP || my >= listBottom()) return false;
        // Row from the scrolled y; my 60 with offset 10 gives relY 38, row 1.
        int relY = (int)(my - LIST_TOP) + scrollOffset, idx = relY / ROW_HEIGHT;
        List<ChatPanel> panels = panels();
        if (idx < 0 || idx >= panels.size()) return false;
        ChatPanel panel = panels.get(idx);

        if (mx >= lx + 282 && mx < lx + 318) {
            LzClient.mc().gui.setScreen(new PanelTabsScreen(this, panel)); return true;
        }
        if (mx >= lx + 322 && mx < lx + 358) {
            LzClient.mc().gui.setScreen(PanelEditScreen.create(this, panel)); return true;
        }
        // The idx >= 2 guard mirrors the render, so the first two panels have no working Del.
        if (idx >= 2 && mx >= lx + 362 && mx < lx + 398) {
            // Without Ctrl or quick-delete, a confirm screen runs the removal only if accepted.
            if (TabListScreen.quickDeleteMode || LzKeys.isCtrlDown()) doRemovePanel(panel);
            else LzClient.mc().gui.setScreen(new DeleteConfirmScreen(this,
                "Delete panel \"" + panel.name() + "\"?", () -> doRemovePanel(panel)));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double my = click.y();
        if (scrollDragging) {
            int max = maxScroll(), trackH = listBottom() - LIST_TOP, totalH = panels().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, trackH * trackH / totalH), travel = trackH - thumbH;
            // Mouse movement is scaled by max/travel; 14px with max 32 and travel 28 scrolls 16px.
            if (travel > 0) scrollOffset = Math.max(0, Math.min(max, scrollDragStartOff + (int)((my - scrollDragStartY) * max / travel)));
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) { scrollDragging = false; return super.mouseReleased(click); }

    @Override
    public boolean mouseScrolled(double mx, double my, double h, double v) {
        // One wheel step moves one row (22px), clamped to 0..maxScroll.
        if (my >= LIST_TOP && my < listBottom()) { scrollOffset = (int) Math.max(0, Math.min(maxScroll(), scrollOffset - v * ROW_HEIGHT)); return true; }
        return super.mouseScrolled(mx, my, h, v);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(input);
    }

    // ── Panel removal ─────────────────────────────────────────────────────────

    private void doRemovePanel(ChatPanel panel) {
        int id = panel.id();
        // The id is removed from every tab's visibility set before the panel is dropped, so no tab
        // keeps a stale id; rebuildWidgets then re-runs init, which re-clamps the scroll.
        ChatManager.getTabs().forEach(t -> t.visibleOnPanels().remove(id));
        ChatManager.getAllPanels().remove(panel);
        MultichatClient.saveTabsToConfig();
        rebuildWidgets();
    }
}
