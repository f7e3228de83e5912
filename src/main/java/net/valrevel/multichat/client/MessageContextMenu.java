/*
 * Drives a right-click menu for one chat line, with all state held in static fields. open()
 * records the clicked line, its panel and the anchor point, and builds the item labels at that
 * moment. render() places the box, flipping it left or below when it would leave the screen, and
 * records where it drew it. handleClick() and containsMouse() hit-test against that recorded spot,
 * so they are only accurate after at least one render(). A chosen row closes the menu and
 * dispatches on its label to copy, search, quick-action, note, jump or delete helpers.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.quickaction.QuickActionsOverlay;
import net.valrevel.multichat.client.render.ChatRenderer;
import net.valrevel.multichat.client.search.SearchOverlay;

public class MessageContextMenu {

    /**
     * Row height in GUI pixels; the menu is items.size() * ITEM_H + PADDING tall, so four items
     * give 48.
     */
    private static final int ITEM_H = 11;
    private static final int PADDING = 4;

    private static boolean open            = false;
    /**
     * Point where the menu was requested; render() places the box relative to it.
     */
    private static int     anchorX, anchorY;
    private static LzChatLine  line;
    private static ChatPanel sourcePanel;
    private static List<String> items;
    /**
     * Top-left corner written by render() and read by handleClick() and containsMouse(); both stay
     * 0 until the first render.
     */
    private static int     drawnX, drawnY;

    public static void open(LzChatLine clicked, ChatPanel panel, int x, int y) {
        open        = true;
        line        = clicked;
        sourcePanel = panel;
        anchorX     = x;
        anchorY     = y;
        // Items are fixed at open time, so a selection made while the menu is showing does not add
        // "Copy Selected".
        items     = buildItems(panel);
    }
    public static void close() {
        open = false;
    }
    public static boolean isOpen() {
        return open;
    }

    public static boolean containsMouse(int mx, int my) {
        if (!open || items == null) return false;
        int menuW = menuWidth(), menuH = items.size() * ITEM_H + PADDING;
        // Edges are inclusive here, while row hovering in render() uses half-open bounds.
        return mx >= drawnX && mx <= drawnX + menuW && my >= drawnY && my <= drawnY + menuH;
    }

    /**
     * Label order sets row order, and handleClick() switches on these exact strings, so any
     * renamed label must be renamed in both places. "Jump to All" and "Delete message" share one
     * condition: an active tab that is neither ALL nor NOTES.
     */
    private static List<String> buildItems(ChatPanel panel) {
        List<String> list = new ArrayList<>();
        list.add("Copy");
        list.add("Copy with Timestamp");
        if (ChatSelection.hasSelection()) list.add("Copy Selected");
        list.add("Search for this");
        if (ChatSelection.hasSelection()) list.add("Quick Actions...");
        if (ChatManager.activeNoteTab != null) list.add("Add to Notes");
        ChatTab active = panel.getActiveTab();
        if (active != null && active.type() != TabType.ALL && active.type() != TabType.NOTES)
            list.add("Jump to All");
        if (active != null && active.type() != TabType.ALL && active.type() != TabType.NOTES)
            list.add("Delete message");
        return list;
    }

    public static void render(LzDrawContext ctx) {
        if (!open) return;

        final int menuW = menuWidth();
        final int menuH = items.size() * ITEM_H + PADDING;

        // Flips the menu to the left of the anchor when it would cross the right edge: anchor 300,
        // width 80, screen 350 gives 380 > 350, so the box starts at 220.
        int mx = anchorX + menuW > LzDraw.scaledWidth(ctx) ? anchorX - menuW : anchorX;
        // The menu opens above the anchor by default, and below it only when that would put the
        // top above 0.
        int my = anchorY - menuH;
        if (my < 0) my = anchorY;

        drawnX = mx;
        drawnY = my;

        final Minecraft mc     = LzClient.mc();
        // Raw mouse positions are in window pixels; dividing by the GUI scale gives GUI
        // coordinates, so 600 at scale 2 becomes 300.
        final double    scale  = mc.getWindow().getGuiScale();
        final int       mouseX = (int) (mc.mouseHandler.xpos() / scale);
        final int       mouseY = (int) (mc.mouseHandler.ypos() / scale);

        LzDraw.pushMatrix(ctx);
        ctx.mc().nextStratum();

        LzDraw.fill(ctx, mx, my, mx + menuW, my + menuH, Colors.MENU_BG);
        LzDraw.drawBorder(ctx, mx, my, mx + menuW, my + menuH, Colors.BORDER);

        for (int i = 0; i < items.size(); i++) {
            // Rows start 2 pixels below the top edge, so row i begins at my + 2 + i * 11.
            int iy = my + 2 + i * ITEM_H;
            boolean hovered = mouseX >= mx && mouseX < mx + menuW
                    && mouseY >= iy && mouseY < iy + ITEM_H;
            if (hovered) LzDraw.fill(ctx, mx + 1, iy, mx + menuW - 1, iy + ITEM_H, Colors.ROW_HOVER_STRONG);
            LzDraw.drawText(ctx, items.get(i), mx + PADDING, iy + 1, Colors.TEXT_LIGHT);
        }

        LzDraw.popMatrix(ctx);
    }

    /**
     * Returns true when the click fell inside the menu and was consumed, even on a gap between
     * rows. It returns false when the click fell outside. The menu closes in both cases.
     */
    public static boolean handleClick(int mouseX, int mouseY) {
        if (!open) return false;
        int menuW = menuWidth(), menuH = items.size() * ITEM_H + PADDING;
        int mx = drawnX, my = drawnY;
        if (mouseX < mx || mouseX > mx + menuW || mouseY < my || mouseY > my + menuH) {
            close();
            return false;
        }
        // Converts the click to a row: with my = 100 and mouseY = 125, relY is 23, which is row 2.
        // The 2-pixel strip at the top gives -1. The bottom margin can give items.size(). Both are
        // swallowed without an action.
        int relY    = mouseY - my - 2;
        int itemIdx = relY < 0 ? -1 : relY / ITEM_H;
        // Closing before the action runs means any overlay opened below starts with the menu
        // already shut.
        close();
        if (itemIdx < 0 || itemIdx >= items.size()) return true;

        switch (items.get(itemIdx)) {
            case "Copy" -> {
                String text = extractFullMessage(line, sourcePanel);
                LzClient.setClipboard(text);
                flashGreen(line, sourcePanel);
            }
            case "Copy with Timestamp" -> {
                String text = extractFullMessage(line, sourcePanel);
                String ts   = ChatManager.getPlainTimestamp(line.addedTime());
                // When no timestamp text is produced, only the message is copied, without a
                // leading space.
                LzClient.setClipboard(ts.isEmpty() ? text : ts + " " + text);
                flashGreen(line, sourcePanel);
            }
            case "Copy Selected" -> {
                // Line breaks in the selection become spaces here, while "Search for this" drops
                // them without a space.
                String sel = ChatSelection.getSelectedText().replaceAll("\n", " ").trim();
                LzClient.setClipboard(sel);
            }
            case "Search for this" -> {
                String text = ChatSelection.hasSelection()
                        ? ChatSelection.getSelectedText().replaceAll("\n", "").trim()
                        : extractFullMessage(line, sourcePanel).trim();
                LzClient.mc().gui.setScreen(new SearchOverlay(LzClient.currentScreen(), null, text));
            }
            case "Quick Actions..." -> {
                String sel = ChatSelection.hasSelection()
                        ? ChatSelection.getSelectedText().replaceAll("\n", " ").trim() : "";
                LzClient.mc().gui.setScreen(new QuickActionsOverlay(LzClient.currentScreen(), sel));
            }
            case "Add to Notes"  -> addToNotes();
            case "Jump to All"   -> jumpToAll();
            case "Delete message"-> deleteMessage(sourcePanel);
        }
        return true;
    }

    /**
     * Switches a panel to the All tab and scrolls to the clicked line there. It uses the source
     * panel if it shows All, otherwise the lowest-id panel that does, and returns silently when no
     * match is found.
     */
    private static void jumpToAll() {
        ChatTab allTab = ChatManager.getTabs().stream()
                .filter(t -> t.type() == TabType.ALL).findFirst().orElse(null);
        if (allTab == null) return;

        ChatPanel targetPanel = sourcePanel.getVisibleTabs().contains(allTab)
                ? sourcePanel
                : ChatManager.getAllPanels().stream()
                        .sorted(Comparator.comparingInt(ChatPanel::id))
                        .filter(p -> p.getVisibleTabs().contains(allTab))
                        .findFirst().orElse(null);
        if (targetPanel == null) return;

        List<LzChatLine> allMsgs = targetPanel.getTabLines(allTab);
        if (allMsgs == null) return;

        // Four lookups, each tried only if the previous one failed: the same line object; the
        // entry-ending line of the same entry; a line with the same tick and the same text; and
        // finally any entry-ending line with the same tick.
        int allIdx = allMsgs.indexOf(line);
        if (allIdx < 0 && line.entry() != null) {
            LzChatEntry target = line.entry();
            for (int i = 0; i < allMsgs.size(); i++)
                if (allMsgs.get(i).endOfEntry() && allMsgs.get(i).entry() == target) {
                    allIdx = i; break;
                }
        }
        if (allIdx < 0) {
            String text = extractText(line);
            int tick = line.addedTime();
            for (int i = 0; i < allMsgs.size(); i++) {
                LzChatLine candidate = allMsgs.get(i);
                if (candidate.addedTime() == tick && extractText(candidate).equals(text)) {
                    allIdx = i; break;
                }
            }
        }
        if (allIdx < 0) {
            int tick = line.addedTime();
            for (int i = 0; i < allMsgs.size(); i++) {
                if (allMsgs.get(i).addedTime() == tick && allMsgs.get(i).endOfEntry()) {
                    allIdx = i; break;
                }
            }
        }
        if (allIdx < 0) return;

        List<ChatTab> panelTabs = targetPanel.getVisibleTabs();
        int allPanelIdx = panelTabs.indexOf(allTab);
        if (allPanelIdx < 0) return;

        targetPanel.setActiveTabId(allPanelIdx);
        targetPanel.scrollActiveTabIntoView();
        allTab.clearUnread();
        // Clamps the scroll so the view never passes the last full page: 120 lines with 20 visible
        // allow at most 100, so an index of 110 scrolls to 100.
        int maxScroll = Math.max(0, allMsgs.size() - targetPanel.resolveLines());
        targetPanel.setScrolledLines(allTab, LzMath.clamp(allIdx, 0, maxScroll));

        LzChatEntry targetEntry = allMsgs.get(allIdx).entry();
        if (targetEntry != null) {
            ChatRenderer.highlightEntries    = Collections.singleton(targetEntry);
            // Highlights the found entry for 60 ticks past the renderer's current tick.
            ChatRenderer.highlightUntilTick  = ChatRenderer.currentTick + 60;
        }
    }

    /**
     * Removes the first stored message whose entry is the same object as the clicked line's entry.
     * Then it rebuilds the rendered lines on every active panel.
     */
    private static void deleteMessage(ChatPanel panel) {
        ChatTab active = panel.getActiveTab();
        if (active == null || active.type() == TabType.ALL) return;
        LzChatEntry targetEntry = line.entry();
        List<ChatTab.MessageEntry> messages = active.messages();
        int idx = -1;
        for (int i = 0; i < messages.size(); i++)
            if (messages.get(i).entry() == targetEntry) { idx = i; break; }
        if (idx < 0) return;

        // Line counts are recorded only for panels scrolled away from the bottom, so their offset
        // can be reduced afterwards by the lines lost. For example, scrolled 10 with 50 lines
        // before and 47 after leaves the offset at 7, which keeps the same messages in view.
        Map<ChatPanel, Integer> preSizes = new HashMap<>();
        for (ChatPanel p : ChatManager.getAllPanels()) {
            if (p.getScrolledLines(active) > 0) {
                List<LzChatLine> tabLines = p.getTabLines(active);
                preSizes.put(p, tabLines != null ? tabLines.size() : 0);
            }
        }
        messages.remove(idx);
        for (ChatPanel p : ChatManager.getAllActivePanels()) p.rebuildTabLines(active);
        for (ChatPanel p : ChatManager.getAllPanels()) {
            int scrolled = p.getScrolledLines(active);
            if (scrolled > 0 && preSizes.containsKey(p)) {
                List<LzChatLine> tabLines = p.getTabLines(active);
                int removed = preSizes.get(p) - (tabLines != null ? tabLines.size() : 0);
                if (removed > 0)
                    p.setScrolledLines(active, Math.max(0, scrolled - removed));
            }
        }
        // Lets the selection adjust to the shortened tab.
        ChatSelection.clampOrClear(active);
    }

    private static void addToNotes() {
        NoteTab noteTab = ChatManager.activeNoteTab;
        if (noteTab == null) return;
        LzChatEntry entry = line.entry();
        // Prefers the entry's original formatted content; without it, the note stores the line's
        // plain characters as literal text.
        LzText    text  = entry != null && entry.originalContent != null
                ? entry.originalContent
                : LzText.literal(extractText(line));
        noteTab.addNote(text, line.addedTime());
        // The config is saved at once, so a new note persists even if the client stops without a
        // clean shutdown.
        MultichatClient.saveTabsToConfig();
        flashGreen(line, sourcePanel);
    }

    private static void flashGreen(LzChatLine target, ChatPanel panel) {
        LzChatEntry entry = target.entry();
        if (entry != null) {
            ChatRenderer.copyHighlightEntries = Collections.singleton(entry);
            // The copy highlight lasts 40 ticks, shorter than the 60-tick jump highlight.
            ChatRenderer.copyHighlightUntil   = ChatRenderer.currentTick + 40;
        }
    }

    /**
     * Concatenates every code point of the line's content and drops all styling.
     */
    static String extractText(LzChatLine chatLine) {
        StringBuilder sb = new StringBuilder();
        chatLine.content().lzAccept((idx, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }

    /**
     * With an entry, the entry's original content gives the whole message. Without one, it
     * rebuilds the message from neighbouring wrapped lines in the active tab. It falls back to the
     * clicked line alone when the tab or the line cannot be found.
     */
    private static String extractFullMessage(LzChatLine clicked, ChatPanel panel) {
        if (clicked.entry() != null) {
            return clicked.entry().originalContent.mc().getString();
        }
        ChatTab active = panel.getActiveTab();
        if (active == null) return extractText(clicked);
        List<LzChatLine> msgs = panel.getTabLines(active);
        if (msgs == null) return extractText(clicked);
        int clickedIdx = msgs.indexOf(clicked);
        if (clickedIdx < 0) return extractText(clicked);

        // A group is an entry-ending line plus the following lines that are not entry-ending. With
        // ends at 3 and 6 and a click at 5, the walk back stops at 3 and the walk forward stops at
        // 6. Stepping back once leaves 3..5.
        int groupStart = clickedIdx;
        while (groupStart > 0 && !msgs.get(groupStart).endOfEntry()) groupStart--;
        int groupEnd = groupStart + 1;
        while (groupEnd < msgs.size() && !msgs.get(groupEnd).endOfEntry()) groupEnd++;
        groupEnd--;

        StringBuilder sb = new StringBuilder();
        // Joins the group from its highest index down to its lowest, skipping blank parts and
        // separating the rest with single spaces.
        for (int i = groupEnd; i >= groupStart; i--) {
            String part = extractText(msgs.get(i)).strip();
            if (!part.isEmpty()) {
                if (!sb.isEmpty()) sb.append(" ");
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Widest label plus padding on both sides.
     */
    private static int menuWidth() {
        int max = 0;
        for (String s : items) max = Math.max(max, LzDraw.textWidth(s));
        return max + PADDING * 2;
    }
}
