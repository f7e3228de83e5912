/*
 * Holds the state of one tab right-click menu in static fields, so opening a new menu replaces the
 * previous one. `open` records the panel, tab, click anchor and tab index, then builds the list of
 * item labels once; those labels stay fixed until the next `open`. `render` recomputes the box
 * from the anchor on each frame and stores where it drew it, and `containsMouse` and `handleClick`
 * hit-test against that stored origin. `render` should therefore run at least once after `open`
 * before a click is handled. `handleClick` closes the menu, then runs the action by matching the
 * clicked label string.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.multichat.client.config.NoteEditorScreen;
import net.valrevel.multichat.client.config.RenameTabScreen;
import net.valrevel.multichat.client.config.TabEditScreen;
import net.valrevel.multichat.client.search.SearchOverlay;

/**
 * Tab right-click context menu.
 */
public class ContextMenu {

    /**
     * Stable identifiers for every context menu item. Hidden items are stored by
     * these ids in {@code MultichatConfig.hiddenContextMenuItems}.
     */
    public static final String ID_TOGGLE_CONTEXT   = "toggle_context";
    public static final String ID_CLEAR_MESSAGES   = "clear_messages";
    public static final String ID_CLEAR_BADGE      = "clear_badge";
    public static final String ID_TOGGLE_BADGE     = "toggle_badge";
    public static final String ID_SEARCH_IN_TAB    = "search_in_tab";
    public static final String ID_EDIT_TAB         = "edit_tab";
    public static final String ID_RENAME_TAB       = "rename_tab";
    public static final String ID_SET_ACTIVE_NOTE  = "set_active_note";
    public static final String ID_TOGGLE_TIMESTAMPS = "toggle_timestamps";
    public static final String ID_TOGGLE_COLLAPSE  = "toggle_collapse";
    public static final String ID_SCROLL_TOP       = "scroll_top";
    public static final String ID_SCROLL_BOTTOM    = "scroll_bottom";
    public static final String ID_EXPORT_ALL       = "export_all";
    public static final String ID_MOVE_LEFT        = "move_left";
    public static final String ID_MOVE_RIGHT       = "move_right";

    /**
     * Each row is `ITEM_H` pixels tall, and `PADDING` adds 2 pixels above the first row and 2
     * below the last, so three items give a menu 3*11+4 = 37 pixels high.
     */
    private static final int ITEM_H = 11, PADDING = 4;

    private static boolean open = false;
    private static int anchorX, anchorY;
    private static boolean anchorRight;
    private static ChatPanel panel;
    private static ChatTab tab;
    /**
     * Holds -1 until the first `open`. `buildItems` reads it for the move checks, and the move
     * actions refresh it before use.
     */
    private static int tabIndex = -1;
    /**
     * Holds display labels, not the `ID_*` ids. `handleClick` switches on these exact strings, so
     * a label changed here must also change in that switch.
     */
    private static List<String> items;
    /** On-screen origin of the menu's top-left as last rendered, so
     *  {@link #handleClick} hit tests use the same box the user actually sees. */
    private static int drawnX, drawnY;

    /**
     * `tabIndex` must be set before `buildItems` runs, because the Move Left and Move Right checks
     * read it.
     */
    public static void open(ChatPanel p, ChatTab t, int x, int y) {
        open = true;
        panel = p;
        tab = t;
        tabIndex = ChatManager.getTabs().indexOf(t);
        anchorX = x;
        anchorY = y;
        anchorRight = p.anchor() == ChatPanel.Anchor.RIGHT;
        items = buildItems(t);
    }

    /**
     * Only clears the flag; `items`, the tab and the drawn origin stay set until the next `open`.
     */
    public static void close() { open = false; }
    public static boolean isOpen() { return open; }

    /** Returns true if the given mouse coordinates fall within the context menu bounds. */
    public static boolean containsMouse(int mx, int my) {
        // `items` is null before the first `open`.
        if (!open || items == null) return false;
        int menuW = menuWidth();
        int menuH = items.size() * ITEM_H + PADDING;
        // Use the same position that was rendered so hit tests match what the user sees.
        return mx >= drawnX && mx <= drawnX + menuW && my >= drawnY && my <= drawnY + menuH;
    }

    /**
     * Full list of every item this menu can show, as id and label pairs. Keep this in
     * sync with the {@code shown(ID_*)} checks in {@link #buildItems(ChatTab)}.
     */
    public static final String[][] ALL_ITEMS = {
            { ID_TOGGLE_CONTEXT,    "Toggle Context" },
            { ID_CLEAR_MESSAGES,    "Clear Messages" },
            { ID_CLEAR_BADGE,       "Clear Badge" },
            { ID_TOGGLE_BADGE,      "Toggle Badge" },
            { ID_SEARCH_IN_TAB,     "Search in tab…" },
            { ID_EDIT_TAB,          "Edit Tab" },
            { ID_RENAME_TAB,        "Rename Tab" },
            { ID_SET_ACTIVE_NOTE,   "Set Active Note Tab" },
            { ID_TOGGLE_TIMESTAMPS, "Toggle Timestamps" },
            { ID_TOGGLE_COLLAPSE,   "Toggle Collapse" },
            { ID_SCROLL_TOP,        "Scroll to Top" },
            { ID_SCROLL_BOTTOM,     "Scroll to Bottom" },
            { ID_EXPORT_ALL,        "Export All" },
            { ID_MOVE_LEFT,         "Move Left" },
            { ID_MOVE_RIGHT,        "Move Right" },
    };

    /** Whether the item with this id is not hidden in the config. */
    private static boolean shown(String id) {
        // The hidden set is keyed by the `ID_*` strings, not by the labels shown.
        return !MultichatClient.CONFIG.hiddenContextMenuItems.contains(id);
    }

    /** Tab types that can be reordered from the menu. */
    private static boolean isMoveable(ChatTab t) {
        // ALL, and any type not listed here, is never offered Move Left or Move Right.
        return t.type() == TabType.FILTERED || t.type() == TabType.API
                || t.type() == TabType.SEARCH || t.type() == TabType.NOTES;
    }
    /**
     * Gives the lowest index a tab may be moved to. For tabs [ALL, FILTERED, API] it returns 1, so
     * the FILTERED tab at 1 gets no Move Left and cannot be swapped in front of ALL.
     */
    private static int firstMoveableIdx() {
        for (int i = 0; i < ChatManager.getTabs().size(); i++)
            if (isMoveable(ChatManager.getTabs().get(i))) return i;
        return ChatManager.getTabs().size(); // no moveable tabs
    }

    /**
     * Builds the labels in a fixed order from the tab's type and the hidden-item config. Toggle
     * labels show the state at open time, for example "Timestamps: ON".
     */
    private static List<String> buildItems(ChatTab t) {
        List<String> list = new ArrayList<>();
        if (t.type() != TabType.SEARCH && t.type() != TabType.NOTES) {
            if (shown(ID_TOGGLE_CONTEXT))
                list.add("Toggle Context");
        }
        if (t.type() != TabType.NOTES && shown(ID_CLEAR_MESSAGES))
            list.add("Clear Messages");
        if (shown(ID_CLEAR_BADGE))
            list.add("Clear Badge");
        if (t.type() != TabType.SEARCH && t.type() != TabType.NOTES && shown(ID_TOGGLE_BADGE))
            list.add("Toggle Badge");
        if ((t.type() == TabType.ALL || t.type() == TabType.FILTERED) && shown(ID_SEARCH_IN_TAB))
            list.add("Search in tab…");
        if ((t.type() == TabType.FILTERED || t.type() == TabType.API || t.type() == TabType.ALL || t.type() == TabType.NOTES)
                && shown(ID_EDIT_TAB))
            list.add("Edit Tab");
        if ((t.type() == TabType.FILTERED || t.type() == TabType.API || t.type() == TabType.NOTES)
                && shown(ID_RENAME_TAB))
            list.add("Rename Tab");
        // Both labels lead to the same action, which sets this tab as the active note tab rather
        // than toggling it.
        if (t.type() == TabType.NOTES && shown(ID_SET_ACTIVE_NOTE))
            list.add(ChatManager.activeNoteTab == t ? "★ Active Note Tab" : "Set Active Note Tab");

        // Timestamp and collapse toggles only apply to FILTERED and API tabs.
        if ((t.type() == TabType.FILTERED || t.type() == TabType.API) && shown(ID_TOGGLE_TIMESTAMPS))
            list.add(t.showTimestamps() ? "Timestamps: ON" : "Timestamps: OFF");
        if ((t.type() == TabType.FILTERED || t.type() == TabType.API) && shown(ID_TOGGLE_COLLAPSE))
            list.add(t.collapseRepeating() ? "Collapse: ON" : "Collapse: OFF");

        if (shown(ID_SCROLL_TOP)) list.add("Scroll to Top");
        if (shown(ID_SCROLL_BOTTOM)) list.add("Scroll to Bottom");
        if (shown(ID_EXPORT_ALL)) list.add("Export All");

        // Moves are offered only for moveable tabs; Move Left never goes past the first moveable tab.
        if (isMoveable(t) && tabIndex > firstMoveableIdx() && shown(ID_MOVE_LEFT)) list.add("Move Left");
        // Only checks that the tab is not last; the type of the right-hand neighbour is not
        // checked.
        if (isMoveable(t) && tabIndex < ChatManager.getTabs().size() - 1 && shown(ID_MOVE_RIGHT)) list.add("Move Right");
        // Close Search has no id and is always added for SEARCH tabs, whatever the hidden-item
        // config.
        if (t.type() == TabType.SEARCH) list.add("Close Search");
        return list;
    }

    /**
     * For a right-anchored panel the menu's right edge sits at the click point: anchorX 300 with
     * width 80 gives x 220.
     */
    private static int computeX(int menuW) {
        return anchorRight ? anchorX - menuW : anchorX;
    }
    /**
     * Places the menu above the anchor, or below it if that would go off the top. With anchorY 20
     * and height 37, 20-37 = -17 is negative, so y becomes 20.
     */
    private static int computeY(int menuH, int screenH) {
        int my = anchorY - menuH;
        if (my < 0) my = anchorY;
        return my;
    }

    public static void render(LzDrawContext context) {
        if (!open) return;

        int menuW = menuWidth();
        int menuH = items.size() * ITEM_H + PADDING;
        int mx = computeX(menuW);
        int my = computeY(menuH, LzDraw.scaledHeight(context));
        // Saved so that `containsMouse` and `handleClick` test the same box that was drawn.
        drawnX = mx;
        drawnY = my;
        // Mouse position in scaled GUI coordinates.
        Minecraft mc = LzClient.mc();
        // The raw mouse position is in window pixels; dividing by the GUI scale gives GUI units,
        // so 1200 at scale 3 gives 400.
        double scale = mc.getWindow().getGuiScale();
        int mouseX = (int)(mc.mouseHandler.xpos() / scale);
        int mouseY = (int)(mc.mouseHandler.ypos() / scale);

        LzDraw.pushMatrix(context);
        context.mc().nextStratum();

        LzDraw.fill(context, mx, my, mx + menuW, my + menuH, Colors.MENU_BG);
        LzDraw.drawBorder(context, mx, my, mx + menuW, my + menuH, Colors.BORDER);

        for (int i = 0; i < items.size(); i++) {
            // Rows start 2 pixels below the top edge. The hover test uses half-open ranges, so a
            // pixel on a row boundary highlights only the lower row.
            int iy = my + 2 + i * ITEM_H;
            boolean hovered = mouseX >= mx && mouseX < mx + menuW
                           && mouseY >= iy && mouseY < iy + ITEM_H;
            if (hovered) LzDraw.fill(context, mx + 1, iy, mx + menuW - 1, iy + ITEM_H, Colors.ROW_HOVER_STRONG);
            LzDraw.drawText(context, items.get(i), mx + 4, iy + 1, Colors.TEXT_LIGHT);
        }

        LzDraw.popMatrix(context);
    }

    /**
     * Returns false only when the click falls outside the box, which closes the menu and leaves
     * the click unconsumed. A click inside is always consumed, even on padding.
     */
    public static boolean handleClick(int mouseX, int mouseY) {
        if (!open) return false;

        int menuW = menuWidth();
        int menuH = items.size() * ITEM_H + PADDING;
        int mx = drawnX;
        int my = drawnY;

        if (mouseX < mx || mouseX > mx + menuW || mouseY < my || mouseY > my + menuH) {
            close();
            return false;
        }

        // Clicking at my+15 gives relY 13, which is item 1. The 2-pixel top padding gives -1, and
        // the bottom padding can give an index equal to the size; both are consumed with no
        // action.
        int relY = mouseY - my - 2;
        int itemIdx = relY < 0 ? -1 : relY / ITEM_H;
        close();

        if (itemIdx < 0 || itemIdx >= items.size()) return true;
        String item = items.get(itemIdx);
        switch (item) {
            case "Toggle Context" -> {
                // Choosing this on the tab that is already the context tab clears it; otherwise
                // this tab becomes the context tab.
                ChatManager.contextTab = ChatManager.contextTab == tab ? null : tab;
                MultichatClient.saveTabsToConfig();
            }
            case "Clear Messages" -> {
                tab.clearMessages();
                // Clears this tab's cached lines in every panel and resets each scroll offset to
                // 0.
                for (ChatPanel p : ChatManager.getAllPanels()) { p.clearTabLines(tab); p.setScrolledLines(tab, 0); }
                ChatSelection.clear();
            }
            case "Clear Badge" -> { tab.clearUnread(); }
            case "Toggle Badge" -> {
                tab.setShowBadge(!tab.showBadge());
                MultichatClient.saveTabsToConfig();
            }
            case "Search in tab\u2026" -> {
                LzClient.mc().gui.setScreen(new SearchOverlay(LzClient.currentScreen(), tab));
            }
            case "Edit Tab" -> {
                Screen parent = LzClient.currentScreen();
                if (tab.type() == TabType.NOTES) {
                    LzClient.mc().gui.setScreen(new NoteEditorScreen(parent, (NoteTab) tab));
                } else {
                    LzClient.mc().gui.setScreen(TabEditScreen.create(parent, tab));
                }
            }
            case "Rename Tab" -> {
                LzClient.mc().gui.setScreen(new RenameTabScreen(LzClient.currentScreen(), tab));
            }
            case "Set Active Note Tab", "★ Active Note Tab" -> {
                ChatManager.activeNoteTab = (NoteTab) tab;
                MultichatClient.saveTabsToConfig();
            }
            case "Timestamps: ON", "Timestamps: OFF" -> {
                tab.setShowTimestamps(!tab.showTimestamps());
                MultichatClient.saveTabsToConfig();
            }
            case "Collapse: ON", "Collapse: OFF" -> {
                tab.setCollapseRepeating(!tab.collapseRepeating());
                MultichatClient.saveTabsToConfig();
            }
            case "Scroll to Top" -> {
                List<LzChatLine> msgs = panel.getTabLines(tab);
                List<LzChatLine> allLines = msgs != null ? msgs : new ArrayList<>();
                // Scroll offsets count lines up from the bottom, so the top is total minus
                // visible: 50 lines with 20 visible gives 30. Fewer lines than visible rows gives
                // 0.
                int max = Math.max(0, allLines.size() - panel.resolveLines());
                panel.setScrolledLines(tab, max);
            }
            case "Scroll to Bottom" -> { panel.setScrolledLines(tab, 0); }
            case "Export All" -> {
                List<LzChatLine> msgs = panel.getTabLines(tab);
                // `break` leaves the switch, so no clipboard text is set.
                if (msgs == null) break;
                StringBuilder sb = new StringBuilder();
                // msgs is newest-first; iterate from oldest to newest for clipboard order.
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    LzChatLine l = msgs.get(i);
                    // Only lines flagged as the end of an entry are used, so each entry adds one
                    // piece of text.
                    if (!l.endOfEntry()) continue;
                    String text = (l.entry() != null && l.entry().originalContent != null)
                            ? l.entry().originalContent.mc().getString()
                            : MessageContextMenu.extractText(l);
                    if (!sb.isEmpty()) sb.append('\n');
                    sb.append(text);
                }
                if (!sb.isEmpty()) LzClient.setClipboard(sb.toString());
            }
            case "Move Left" -> {
                // This looks the tab index up again because the tab list may have changed since
                // the menu opened.
                tabIndex = ChatManager.getTabs().indexOf(tab);
                // `indexOf` returns -1 if the tab was removed, and this guard then skips the swap.
                if (tabIndex > 0 && tabIndex < ChatManager.getTabs().size()) {
                    Collections.swap(ChatManager.getTabs(), tabIndex, tabIndex - 1);
                    MultichatClient.saveTabsToConfig();
                }
            }
            case "Move Right" -> {
                tabIndex = ChatManager.getTabs().indexOf(tab);
                if (tabIndex >= 0 && tabIndex < ChatManager.getTabs().size() - 1) {
                    Collections.swap(ChatManager.getTabs(), tabIndex, tabIndex + 1);
                    MultichatClient.saveTabsToConfig();
                }
            }
            // Each panel showing this search returns to its recorded previous tab if that tab is
            // still visible there; otherwise the panel is left unchanged. The search tab is
            // removed from the list in every case.
            case "Close Search" -> {
                // Switch every enabled panel showing this search tab back to its previous tab.
                if (tab instanceof SearchTab st) {
                    for (ChatPanel p : ChatManager.getAllPanels()) {
                        if (!p.isEnabled() || p.getActiveTab() != tab) continue;
                        ChatTab prev = st.previousTab(p.id());
                        if (prev != null && p.getVisibleTabs().contains(prev)) {
                            p.setActiveTabId(p.getVisibleTabs().indexOf(prev));
                            p.scrollActiveTabIntoView();
                            prev.clearUnread();
                        }
                    }
                }
                // Remove the SEARCH tab.
                ChatManager.getTabs().remove(tab);
            }
        }
        return true;
    }

    /**
     * Makes the menu the widest label plus 8 pixels, 4 on each side, matching text drawn at mx+4.
     * It reads `items`, so it needs `open` to have run first.
     */
    private static int menuWidth() {
        int max = 0;
        for (String s : items) max = Math.max(max, LzDraw.textWidth(s));
        return max + 8;
    }
}
