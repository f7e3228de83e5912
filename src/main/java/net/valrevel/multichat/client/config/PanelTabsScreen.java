/*
 * Lets the user pick which chat tabs are shown on one chat panel, and which filtered or API tab is
 * that panel's context tab. Edits change the live tab objects at once. The first init takes a
 * snapshot that isDirty compares against and cancel restores. Rendering and click handling share
 * the same geometry: rows 22 px tall from y=46 down to 36 px above the bottom, shifted by
 * scrollOffset, with a scrollbar 265 px right of the list's left edge. Save and Cancel both write
 * the tab config before returning to the parent screen.
 */
package net.valrevel.multichat.client.config;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;

import org.lwjgl.glfw.GLFW;

public class PanelTabsScreen extends LzScreen {

    private final Screen parent;
    private final ChatPanel panel;

    /**
     * Holds a copy of each tab's panel-id set, taken once, so that later edits to the live sets do
     * not change it; only tabs that existed at the first init are covered.
     */
    private final Map<ChatTab, Set<Integer>> originals = new HashMap<>();
    private ChatTab originalPanelContextTab = null;

    /**
     * Pixels scrolled; kept between 0 and maxScroll() by every path that changes it.
     */
    private int scrollOffset = 0;
    private boolean scrollDragging = false;
    private int scrollDragStartY = 0;
    private int scrollDragStartOff = 0;

    private static final int LIST_TOP = 46;
    private static final int ROW_HEIGHT = 22;
    private static final int SB_W = 6;

    public PanelTabsScreen(Screen parent, ChatPanel panel) {
        super("Tabs — " + (panel.name().isEmpty() ? "Panel " + panel.id() : panel.name()));
        this.parent = parent;
        this.panel  = panel;
    }

    private List<ChatTab> tabs() { return ChatManager.getTabs(); }

    /**
     * Stops the list 36 px above the bottom, which leaves room for the Save/Cancel row at height -
     * 26.
     */
    private int listBottom() { return this.height - 36; }
    /**
     * Total row height minus the visible height, floored at 0. For example, 10 tabs is 220 px; at
     * height 240 the visible part is 204 - 46 = 158 px, so max is 62.
     */
    private int maxScroll() {
        return Math.max(0, tabs().size() * ROW_HEIGHT - (listBottom() - LIST_TOP));
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the snapshot is taken only once;
        // otherwise a resize would overwrite the originals with edited state.
        if (originals.isEmpty()) {
            for (ChatTab t : ChatManager.getTabs())
                originals.put(t, new LinkedHashSet<>(t.visibleOnPanels()));
            originalPanelContextTab = panel.panelContextTab();
        }
        // A taller window can lower maxScroll, so the offset is clamped again.
        scrollOffset = Math.min(scrollOffset, maxScroll());

        // Two 72 px buttons with a 4 px gap span 148 px, so they start 74 px left of centre.
        int btnGroupX = this.width / 2 - 74;

        // Skips the same locked combinations that rendering and clicking refuse: vanilla tabs on a
        // non-primary panel and info tabs on the primary panel.
        this.addRenderableWidget(LzButton.of("Add All", btnGroupX, 24, 72, 18, b -> {
            for (ChatTab t : ChatManager.getTabs()) {
                if ((t.type() == TabType.VANILLA && !panel.primary())
                        || (t.type() == TabType.INFO && panel.primary())) continue;
                t.visibleOnPanels().add(panel.id());
            }
        }));
        // Unlike Add All, this also removes the panel from locked tabs.
        this.addRenderableWidget(LzButton.of("Remove All", btnGroupX + 76, 24, 72, 18, b -> {
            for (ChatTab t : ChatManager.getTabs())
                t.visibleOnPanels().remove(panel.id());
        }));

        this.addRenderableWidget(LzButton.of("Save", this.width / 2 - 53, this.height - 26, 50, 18, b -> save()));
        this.addRenderableWidget(LzButton.of("Cancel", this.width / 2 + 3, this.height - 26, 50, 18, b -> attemptClose()));
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        if (LzWorld.isLoaded())
            LzDraw.fill(ctx, 0, 0, this.width, this.height, Colors.OVERLAY);

        super.lzRender(ctx, mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.wrapMc(this.title), this.width / 2, 12, 0xFFFFFFFF);

        // Rows are 260 px wide and centred, so they start 130 px left of centre.
        int lx = this.width / 2 - 130;
        List<ChatTab> tabList = tabs();

        // Clipping to the list area cuts off rows that are only partly scrolled into view.
        LzDraw.enableScissor(ctx, 0, LIST_TOP, this.width, listBottom());

        for (int i = 0; i < tabList.size(); i++) {
            ChatTab tab = tabList.get(i);
            int y = LIST_TOP + i * ROW_HEIGHT - scrollOffset;

            // Rows entirely above or below the list area are skipped; partly visible rows are
            // still drawn and then clipped.
            if (y + ROW_HEIGHT <= LIST_TOP || y >= listBottom()) continue;

            // Insetting the fill by 1 px top and bottom leaves a 2 px gap between rows; ty places
            // the text 7 px down the row.
            int ry1 = y + 1, ry2 = y + ROW_HEIGHT - 1, ty = y + 7;

            boolean locked = (tab.type() == TabType.VANILLA && !panel.primary())
                          || (tab.type() == TabType.INFO    &&  panel.primary());
            boolean on  = tab.visibleOnPanels().contains(panel.id());
            // Locked rows never show hover, which matches click handling ignoring them.
            boolean hov = !locked && mouseX >= lx && mouseX < lx + 260
                                  && mouseY >= y  && mouseY < y + ROW_HEIGHT;

            LzDraw.fill(ctx, lx, ry1, lx + 260, ry2, locked ? Colors.PANEL_TAB_LOCKED_FILL : on ? Colors.PANEL_TAB_ENABLED_FILL : Colors.PANEL_TAB_DISABLED_FILL);
            LzDraw.drawBorder(ctx, lx, ry1, lx + 260, ry2, locked ? Colors.PANEL_TAB_LOCKED_BORDER : on ? Colors.PANEL_TAB_ENABLED_BORDER : Colors.PANEL_TAB_DISABLED_BORDER);

            int nameCol = locked ? Colors.PANEL_TAB_LOCKED_LABEL : switch (tab.type()) {
                case ALL -> Colors.TAB_ALL_TEXT;
                case VANILLA -> Colors.TAB_ALL_TEXT;
                case INFO -> Colors.TAB_ALL_TEXT;
                case SEARCH -> Colors.TAB_SEARCH_TEXT;
                case API -> Colors.TAB_API_TEXT;
                default -> 0xFFFFFFFF;
            };
            LzDraw.drawText(ctx, tab.name(), lx + 6, ty, nameCol);

            String typeTag = switch (tab.type()) {
                case ALL -> "[all]";
                case VANILLA -> locked ? "[main only]" : "[vanilla]";
                case INFO -> locked ? "[panel 2 only]" : "[info]";
                case SEARCH -> "[search]";
                case API -> "[api]";
                default -> "";
            };
            if (!typeTag.isEmpty()) {
                // The tag starts one space-width after the name.
                int tw = LzDraw.textWidth(tab.name() + " ");
                LzDraw.drawText(ctx, typeTag, lx + 6 + tw, ty, locked ? Colors.PANEL_TAB_LOCK_ICON : Colors.TEXT_DARK_GRAY);
            }

            // This colours only the ON/OFF box, but a click anywhere in the first 194 px of the
            // row toggles visibility.
            boolean hovBtn = hov && mouseX >= lx + 156 && mouseX < lx + 192;
            LzDraw.fill(ctx, lx + 156, ry1 + 2, lx + 192, ry2 - 2,
                    locked ? Colors.PANEL_TAB_LOCKED_FILL : on ? (hovBtn ? Colors.TOGGLE_ON_HOVER : Colors.TOGGLE_ON_BG) : (hovBtn ? Colors.TOGGLE_OFF_HOVER : 0x44333333));
            LzDraw.drawCenteredText(ctx, LzText.literal(locked ? "--" : on ? "ON" : "OFF"),
                    lx + 174, ty, locked ? 0x44888888 : on ? Colors.PANEL_TAB_ON_TOGGLE_TEXT : Colors.TEXT_GRAY);

            // Only unlocked FILTERED and API tabs get a context button.
            boolean canCtx = !locked && (tab.type() == TabType.FILTERED || tab.type() == TabType.API);
            if (canCtx) {
                boolean isCtx = panel.panelContextTab() == tab;
                boolean hovCtx = mouseX >= lx + 194 && mouseX < lx + 258
                                 && mouseY >= y && mouseY < y + ROW_HEIGHT;
                int ctxBg = isCtx ? (hovCtx ? Colors.CTX_ACTIVE_BG_HOVER : Colors.CTX_ACTIVE_BG) : (hovCtx ? Colors.CTX_INACTIVE_BG_HOVER : Colors.CTX_INACTIVE_BG);
                LzDraw.fill(ctx, lx + 194, ry1 + 2, lx + 258, ry2 - 2, ctxBg);
                LzDraw.drawCenteredText(ctx, LzText.literal(isCtx ? "● CTX" : "Set CTX"),
                        lx + 226, ty, isCtx ? Colors.CTX_ACTIVE_TEXT : 0xFF999999);
            }
        }

        LzDraw.disableScissor(ctx);

        int max = maxScroll();
        // The thumb is proportional to the visible share, with a minimum of 20 px. With trackH 158
        // and totalH 220 it is 113 px. thumbY maps 0..max onto the track's free 45 px; the long
        // cast keeps the multiplication from overflowing.
        if (max > 0) {
            int sbX      = lx + 265;
            int trackH   = listBottom() - LIST_TOP;
            int totalH   = tabList.size() * ROW_HEIGHT;
            int thumbH   = Math.max(20, trackH * trackH / totalH);
            int thumbY   = LIST_TOP + (int)((long) scrollOffset * (trackH - thumbH) / max);
            LzDraw.fill(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.SCROLLBAR_TRACK);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH,
                        scrollDragging ? Colors.SCROLLBAR_THUMB_DRAG : Colors.SCROLLBAR_THUMB);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mx = click.x(), my = click.y(); int button = click.button();
        // Buttons get the click first, so Add All, Save and the others are not read as row clicks.
        if (super.mouseClicked(click, isDoubleClick)) return true;
        if (button != 0) return false;

        int lx = this.width / 2 - 130;

        // Scrollbar interaction
        int lxSb = lx + 265;
        int max  = maxScroll();
        // Uses the same track and thumb geometry as lzRender.
        if (max > 0 && mx >= lxSb && mx < lxSb + SB_W && my >= LIST_TOP && my < listBottom()) {
            int trackH = listBottom() - LIST_TOP;
            int totalH = tabs().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, trackH * trackH / totalH);
            int thumbY = LIST_TOP + (int)((long) scrollOffset * (trackH - thumbH) / max);
            // Pressing on the thumb starts a drag from this position. Pressing elsewhere on the
            // track jumps so that the thumb centre sits under the cursor: with max 62, travel 45
            // and thumbH 113, a click 80 px into the track gives (80 - 56.5) * 62 / 45 = 32.
            if (my >= thumbY && my < thumbY + thumbH) {
                scrollDragging = true; scrollDragStartY = (int) my; scrollDragStartOff = scrollOffset;
            } else {
                int travel = trackH - thumbH;
                // travel is 0 when the thumb fills the track; the guard avoids dividing by it.
                if (travel > 0)
                    scrollOffset = Math.max(0, Math.min(max, (int)((my - LIST_TOP - thumbH / 2.0) * max / travel)));
            }
            return true;
        }

        if (my < LIST_TOP || my >= listBottom()) return false;
        int relY = (int)(my - LIST_TOP) + scrollOffset;
        // Adding scrollOffset before dividing by the row height turns the screen y into an index
        // in the full list.
        int idx  = relY / ROW_HEIGHT;
        List<ChatTab> tabList = tabs();
        if (idx < 0 || idx >= tabList.size()) return false;

        ChatTab tab = tabList.get(idx);
        // Clicks on locked rows are ignored.
        if (tab.type() == TabType.VANILLA && !panel.primary()) return false;
        if (tab.type() == TabType.INFO    &&  panel.primary()) return false;

        if (mx >= lx + 194 && mx < lx + 258 && (tab.type() == TabType.FILTERED || tab.type() == TabType.API)) {
            // Clicking the current context tab clears it. The config is written immediately, which
            // is why cancel writes it again after restoring.
            panel.setPanelContextTab(panel.panelContextTab() == tab ? null : tab);
            MultichatClient.saveTabsToConfig(); return true;
        }
        if (mx >= lx && mx < lx + 194) {
            if (tab.visibleOnPanels().contains(panel.id())) tab.visibleOnPanels().remove(panel.id());
            else tab.visibleOnPanels().add(panel.id());
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double my = click.y();
        if (scrollDragging) {
            int max = maxScroll(); int trackH = listBottom() - LIST_TOP;
            int totalH = tabs().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, trackH * trackH / totalH);
            int travel = trackH - thumbH;
            // The pointer's movement is scaled by max/travel. With max 62 and travel 45, a 10 px
            // drag scrolls 13 px from the offset at drag start.
            if (travel > 0) scrollOffset = Math.max(0, Math.min(max, scrollDragStartOff + (int)((my - scrollDragStartY) * max / travel)));
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Any release ends a scrollbar drag.
        scrollDragging = false;
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double h, double v) {
        if (my >= LIST_TOP && my < listBottom()) {
            // One wheel notch moves one row height; a positive v scrolls up, and the result is
            // clamped to 0..maxScroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll(), scrollOffset - v * ROW_HEIGHT));
            return true;
        }
        return super.mouseScrolled(mx, my, h, v);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape goes through attemptClose, so unsaved edits trigger the confirm prompt.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { attemptClose(); return true; }
        return super.keyPressed(input);
    }

    /**
     * The context tab is compared by identity and each panel set with Set.equals, so the order of
     * ids does not matter.
     */
    private boolean isDirty() {
        if (panel.panelContextTab() != originalPanelContextTab) return true;
        for (var e : originals.entrySet())
            if (!e.getKey().visibleOnPanels().equals(e.getValue())) return true;
        return false;
    }

    private void attemptClose() {
        if (isDirty())
            LzClient.mc().gui.setScreen(new ConfirmScreen(this, "Save changes?", this::save, this::cancel));
        else cancel();
    }

    private void save() {
        MultichatClient.saveTabsToConfig(); onClose();
    }

    private void cancel() {
        // Refills each existing set in place rather than replacing it, then writes the config,
        // because context-tab clicks may already have saved edited state.
        for (var e : originals.entrySet()) { e.getKey().visibleOnPanels().clear(); e.getKey().visibleOnPanels().addAll(e.getValue()); }
        panel.setPanelContextTab(originalPanelContextTab);
        MultichatClient.saveTabsToConfig(); onClose();
    }

    @Override
    public void onClose() {
        LzClient.mc().gui.setScreen(parent);
    }
}
