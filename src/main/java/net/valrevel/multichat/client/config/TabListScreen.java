/*
 * Lets the player manage the chat-tab list held by ChatManager: add filtered and note tabs,
 * reorder and swap them, open their editors and delete them. The screen keeps no copy of the list.
 * Each render and click reads ChatManager.getTabs() again, edits change that list in place, and
 * after most edits MultichatClient.saveTabsToConfig is called. Selection and swap mode are tracked
 * by list index in selectedIdx and swapPending. Scrolling is a pixel offset shared by the render,
 * click, drag and wheel handlers, so all of them must use the same row, column and scrollbar
 * geometry. Adding a tab calls rebuildWidgets, which runs init again; init clamps scroll and
 * selection that may no longer fit the list.
 */
package net.valrevel.multichat.client.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import net.valrevel.multichat.api.MultiChatApi;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.TabType;

import org.lwjgl.glfw.GLFW;

/**
 * Rows are placed in content coordinates, LIST_TOP + index * ROW_HEIGHT, and shifted up by
 * scrollOffset both when drawn and when a click is hit-tested.
 */
public class TabListScreen extends ConfigScreen {

    /**
     * Top pixel of the list area; the title and subtitle are drawn above it at y 10 and 21.
     */
    private static final int LIST_TOP    = 32;
    private static final int ROW_HEIGHT  = 22;
    private static final int BTN_W       = 40;
    private static final int BTN_H       = 18;
    private static final int BTN_GAP     = 3;

    private LzTextField nameField;
    /**
     * Pixels scrolled from the top of the list content; each place that writes it clamps it to
     * 0..maxScroll().
     */
    private int scrollOffset = 0;
    private boolean scrollDragging = false;
    /**
     * Mouse y and scrollOffset captured when a thumb drag starts; mouseDragged scales the mouse's
     * distance from this y and adds it to the saved offset, so the drag does not accumulate
     * rounding from frame to frame.
     */
    private int scrollDragStartY = 0;
    private int scrollDragStartOff = 0;

    private int selectedIdx = -1; // -1 = nothing selected
    private boolean swapPending = false; // true = waiting for target click to swap

    /** When true, deleting a tab skips the confirmation dialog. Off by default. */
    public static boolean quickDeleteMode = false;

    public TabListScreen(Screen parent) {
        super("Tabs", parent);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private List<ChatTab> allTabs() { return ChatManager.getTabs(); }

    /**
     * Leaves room below the list for the name field and Add buttons, which init places at height -
     * 74.
     */
    private int listBottom() { return height - 80; }

    /**
     * Content height minus visible height, floored at 0. Example: height 300 gives listBottom 220
     * and a visible span of 188; 12 tabs take 264 pixels, so the list can scroll 76.
     */
    private int maxScroll() {
        return Math.max(0, allTabs().size() * ROW_HEIGHT - (listBottom() - LIST_TOP));
    }

    /**
     * Only these four types may change position; any other type, such as ALL or VANILLA, stays
     * put, and selection, the arrows and swap are refused for it.
     */
    private boolean isMoveable(ChatTab tab) {
        return tab.type() == TabType.FILTERED || tab.type() == TabType.API
            || tab.type() == TabType.SEARCH || tab.type() == TabType.NOTES;
    }

    /**
     * Returns tabs.size() when nothing is moveable, so moveTab rejects every target. Example:
     * [ALL, VANILLA, FILTERED] gives 2, so the FILTERED row can never move above the fixed rows.
     */
    private int firstMoveableIdx() {
        List<ChatTab> tabs = allTabs();
        for (int i = 0; i < tabs.size(); i++) if (isMoveable(tabs.get(i))) return i;
        return tabs.size();
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // The list may have shrunk or the window been resized since the last build, so the old
        // offset could now be past the end.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        // A stale index past the end would otherwise be read by render and the key handlers.
        if (selectedIdx >= allTabs().size()) selectedIdx = -1;

        int fieldY = height - 74;
        nameField = new LzTextField(width / 2 - 198, fieldY, 248, 20);
        nameField.setHint(LzText.literal("New tab name...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        // Registered for input only, not as a renderable, so lzRender draws the field itself.
        addWidget(nameField);
        addRenderableWidget(LzButton.of("Add", width / 2 + 54, fieldY, 40, 20, b -> addTab()));
        addRenderableWidget(LzButton.of("Add Note Tab", width / 2 + 98, fieldY, 100, 20, b -> addNoteTab()));

        addConfigNav(width, height, NavPage.TABS);
    }

    private void addTab() {
        String raw = nameField.getValue().trim();
        String name;
        // A blank name picks the first unused "Tab n", compared case-insensitively against every
        // tab's name. Example: existing "Tab 1" and "tab 2" give "Tab 3".
        if (raw.isEmpty()) {
            Set<String> existing = new HashSet<>();
            for (ChatTab t : ChatManager.getTabs()) existing.add(t.name().toLowerCase());
            int n = 1;
            while (existing.contains("tab " + n)) n++;
            name = "Tab " + n;
        } else {
            // A typed name that matches an existing FILTERED tab, ignoring case, adds nothing.
            // Tabs of other types may share the name.
            if (ChatManager.getTabs().stream()
                    .anyMatch(t -> t.type() == TabType.FILTERED && t.name().equalsIgnoreCase(raw))) return;
            name = raw;
        }
        ChatManager.getTabs().add(new ChatTab(name, TabType.FILTERED, List.of(0, 1)));
        MultichatClient.saveTabsToConfig();
        // Runs init again, so the new row is laid out and the scroll clamp sees the longer list.
        rebuildWidgets();
    }

    private void addNoteTab() {
        String raw = nameField.getValue().trim();
        String name;
        if (raw.isEmpty()) {
            Set<String> existing = new HashSet<>();
            for (ChatTab t : ChatManager.getTabs()) existing.add(t.name().toLowerCase());
            int n = 1;
            while (existing.contains("notes " + n)) n++;
            name = "Notes " + n;
        } else {
            if (ChatManager.getTabs().stream()
                    .anyMatch(t -> t.type() == TabType.NOTES && t.name().equalsIgnoreCase(raw))) return;
            name = raw;
        }
        NoteTab nt = new NoteTab(name, List.of(0, 1));
        ChatManager.getTabs().add(nt);
        // The first note tab created becomes the active one when none is set; later ones leave the
        // current choice alone.
        if (ChatManager.activeNoteTab == null) ChatManager.activeNoteTab = nt;
        MultichatClient.saveTabsToConfig();
        rebuildWidgets();
    }

    /**
     * Callers check that idx holds a moveable tab; this method checks only the target, which must
     * be an adjacent moveable row not above firstMoveableIdx(). The selection follows the moved
     * tab, and the view scrolls to keep it visible.
     */
    private void moveTab(int idx, boolean up) {
        List<ChatTab> tabs = allTabs();
        int target = up ? idx - 1 : idx + 1;
        if (target < firstMoveableIdx() || target >= tabs.size()) return;
        if (!isMoveable(tabs.get(target))) return;
        Collections.swap(tabs, idx, target);
        selectedIdx = target;
        MultichatClient.saveTabsToConfig();
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (selectedIdx < 0) return;
        // Positions are in content coordinates and compared with the view after subtracting
        // scrollOffset. Example: selectedIdx 10 gives rows 252..274; with listBottom 220 and
        // offset 0 the bottom edge lies below the view, so the offset becomes 54.
        int rowTop = LIST_TOP + selectedIdx * ROW_HEIGHT;
        int rowBot = rowTop + ROW_HEIGHT;
        if (rowTop - scrollOffset < LIST_TOP) scrollOffset = rowTop - LIST_TOP;
        else if (rowBot - scrollOffset > listBottom()) scrollOffset = rowBot - listBottom();
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    // ── Control buttons (up / down / swap) — positioned left of the list rect ─

    private int ctrlBtnX1()  { return width / 2 - 200 - BTN_W - 4; }
    private int ctrlBtnX2()  { return width / 2 - 200 - 4; }
    private int ctrlBtnCx()  { return (ctrlBtnX1() + ctrlBtnX2()) / 2; }

    /**
     * Stacks up, down and swap around the list's vertical middle cy: up spans cy-30..cy-12, down
     * spans cy-9..cy+9 (centred on cy), swap spans cy+12..cy+30.
     */
    private int ctrlUpY1()    { int cy = (LIST_TOP + listBottom()) / 2; return cy - BTN_H - BTN_GAP - BTN_H / 2; }
    private int ctrlUpY2()    { return ctrlUpY1() + BTN_H; }
    private int ctrlDnY1()    { return ctrlUpY2() + BTN_GAP; }
    private int ctrlDnY2()    { return ctrlDnY1() + BTN_H; }
    private int ctrlSwapY1()  { return ctrlDnY2() + BTN_GAP; }
    private int ctrlSwapY2()  { return ctrlSwapY1() + BTN_H; }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.wrapMc(title), width / 2, 10, Colors.BLUE);

        if (swapPending) {
            LzDraw.drawCenteredText(ctx, LzText.format("&bSwap mode&7: click target tab  \u00B7  &fEsc &7to cancel"), width / 2, 21, 0xFFFFFFFF);
        } else {
            LzDraw.drawCenteredText(ctx, LzText.format("&7add, edit & reorder tabs  \u00B7  WL/BL filter rules"), width / 2, 21, 0xFFFFFFFF);
        }

        // Drawn by hand because init added the field with addWidget rather than as a renderable.
        nameField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);

        int lx  = width / 2 - 200;
        int lr  = lx + LIST_W;

        // Control buttons
        int cx1 = ctrlBtnX1(), cx2 = ctrlBtnX2(), cxMid = ctrlBtnCx();
        int uy1 = ctrlUpY1(), uy2 = ctrlUpY2();
        int dy1 = ctrlDnY1(), dy2 = ctrlDnY2();
        int sy1 = ctrlSwapY1(), sy2 = ctrlSwapY2();

        List<ChatTab> tabs = allTabs();
        // Same test that mouseClicked applies before acting on the control buttons, so a button
        // drawn as enabled also responds.
        boolean sel = selectedIdx >= 0 && selectedIdx < tabs.size() && isMoveable(tabs.get(selectedIdx));
        // Up needs a row above it that is not fixed; down needs the next row to be moveable,
        // matching the checks in moveTab.
        boolean canUp   = sel && selectedIdx > firstMoveableIdx();
        boolean canDown = sel && selectedIdx < tabs.size() - 1 && isMoveable(tabs.get(selectedIdx + 1));
        boolean hovUp   = mouseX >= cx1 && mouseX < cx2 && mouseY >= uy1 && mouseY < uy2;
        boolean hovDown = mouseX >= cx1 && mouseX < cx2 && mouseY >= dy1 && mouseY < dy2;
        boolean hovSwap = mouseX >= cx1 && mouseX < cx2 && mouseY >= sy1 && mouseY < sy2;

        int upBg   = canUp   ? (hovUp   ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED;
        int dnBg   = canDown ? (hovDown ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED;
        // Swap mode takes precedence, so the button shows the pending colour even if the selection
        // has since become invalid.
        int swapBg = swapPending   ? Colors.BTN_SWAP_PENDING
                   : sel           ? (hovSwap ? Colors.BTN_HOVER : Colors.BTN_NORMAL)
                   : Colors.BTN_DISABLED;

        LzDraw.fill(ctx, cx1, uy1, cx2, uy2, upBg);
        LzDraw.drawBorder(ctx, cx1, uy1, cx2, uy2, Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("\u2191"), cxMid, uy1 + 5, canUp ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        LzDraw.fill(ctx, cx1, dy1, cx2, dy2, dnBg);
        LzDraw.drawBorder(ctx, cx1, dy1, cx2, dy2, Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("\u2193"), cxMid, dy1 + 5, canDown ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        LzDraw.fill(ctx, cx1, sy1, cx2, sy2, swapBg);
        LzDraw.drawBorder(ctx, cx1, sy1, cx2, sy2, Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("Swap"), cxMid, sy1 + 5, sel ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        // Tab list — scissored to LIST_TOP..listBottom()
        LzDraw.enableScissor(ctx, 0, LIST_TOP, width, listBottom());

        for (int i = 0; i < tabs.size(); i++) {
            ChatTab  tab = tabs.get(i);
            int y  = LIST_TOP + i * ROW_HEIGHT - scrollOffset;
            // Skips rows whose whole height lies above LIST_TOP or at or below listBottom() after
            // scrolling.
            if (y + ROW_HEIGHT <= LIST_TOP || y >= listBottom()) continue;
            int y1 = y + 1, y2 = y + ROW_HEIGHT - 1;
            int by1 = y + 3, by2 = y + ROW_HEIGHT - 3, tY = y + 7;

            // Row style — per type
            int rowBg = switch (tab.type()) {
                case FILTERED -> Colors.TAB_FILTERED_BG;
                case SEARCH   -> Colors.TAB_SEARCH_BG;
                case API      -> Colors.TAB_API_BG;
                case NOTES    -> Colors.TAB_NOTES_BG;
                default       -> Colors.TAB_DEFAULT_BG;
            };
            int rowBdr = switch (tab.type()) {
                case FILTERED -> Colors.TAB_FILTERED_BORDER;
                case SEARCH   -> Colors.TAB_SEARCH_BORDER;
                case API      -> Colors.TAB_API_BORDER;
                case NOTES    -> Colors.TAB_NOTES_BORDER;
                default       -> Colors.TAB_DEFAULT_BORDER;
            };
            LzDraw.fill(ctx, lx, y1, lr, y2, rowBg);
            LzDraw.drawBorder(ctx, lx, y1, lr, y2, rowBdr);

            // Row highlight
            boolean hoverRow = mouseX >= lx && mouseX < lr && mouseY >= y && mouseY < y + ROW_HEIGHT;
            // The selected row wins over hover; during swap mode only moveable rows light up as
            // swap targets.
            if (i == selectedIdx) {
                LzDraw.fill(ctx, lx, y1, lr, y2, swapPending ? Colors.ROW_SWAP_SEL : Colors.ROW_SELECTED);
            } else if (swapPending && isMoveable(tab) && hoverRow) {
                LzDraw.fill(ctx, lx, y1, lr, y2, Colors.ROW_SWAP_HOVER);
            } else if (hoverRow) {
                int hi = switch (tab.type()) {
                    case FILTERED -> Colors.TAB_HOVER;
                    case SEARCH   -> Colors.TAB_SEARCH_BG;
                    case API      -> Colors.TAB_API_BG;
                    default       -> Colors.TAB_DEFAULT_HOVER;
                };
                LzDraw.fill(ctx, lx, y1, lr, y2, hi);
            }

            // Tab info with color swatch
            int nameColor = switch (tab.type()) {
                case FILTERED -> 0xFFFFFFFF;
                case SEARCH   -> Colors.TAB_SEARCH_TEXT;
                case API      -> Colors.TAB_API_TEXT;
                case NOTES    -> Colors.TAB_NOTES_TEXT;
                default       -> Colors.TAB_ALL_TEXT;
            };
            String nameStr = tab.name() + " ";
            LzDraw.drawText(ctx, nameStr, lx + 6, tY, nameColor);
            int infoX = lx + 6 + LzDraw.textWidth(nameStr);
            // A colour of 0 means no swatch. Otherwise the low 24 bits are kept and alpha is
            // forced opaque, so a swatch is drawn even for a colour stored with zero alpha.
            if (tab.tabColor() != 0) {
                LzDraw.fill(ctx, infoX, tY + 1, infoX + 7, tY + 7, 0xFF000000 | (tab.tabColor() & 0x00FFFFFF));
                infoX += 10;
            }
            if (tab.type() == TabType.FILTERED || tab.type() == TabType.API) {
                int wl = tab.filterRules().whitelist().size();
                int bl = tab.filterRules().blacklist().size();
                String wlStr = "WL:" + wl + " ";
                String blStr = "BL:" + bl;
                LzDraw.drawText(ctx, wlStr, infoX, tY, wl > 0 ? Colors.WL_ACTIVE : Colors.TEXT_DARK_GRAY);
                infoX += LzDraw.textWidth(wlStr);
                LzDraw.drawText(ctx, blStr, infoX, tY, bl > 0 ? Colors.BL_ACTIVE : Colors.TEXT_DARK_GRAY);
                infoX += LzDraw.textWidth(blStr);
                // Flags summary
                StringBuilder flags = new StringBuilder();
                if (tab.showTimestamps()) { if (!flags.isEmpty()) flags.append(' '); flags.append('T'); }
                if (tab.collapseRepeating()) { if (!flags.isEmpty()) flags.append(' '); flags.append('C'); }
                // The layer number is appended directly after D only when it is non-zero, so layer
                // 0 shows a bare "D".
                if (tab.differenceMode()) { if (!flags.isEmpty()) flags.append(' '); flags.append('D'); if (tab.differenceLayerIndex() != 0) flags.append(tab.differenceLayerIndex()); }
                if (tab.differenceException()) { if (!flags.isEmpty()) flags.append(' '); flags.append('E'); }
                if (tab.differenceInclusion()) { if (!flags.isEmpty()) flags.append(' '); flags.append('I'); }
                // B and P mark settings that differ from the plain state: the badge hidden, or a
                // non-empty context prefix.
                if (!tab.showBadge()) { if (!flags.isEmpty()) flags.append(' '); flags.append('B'); }
                if (!tab.contextPrefix().isEmpty()) { if (!flags.isEmpty()) flags.append(' '); flags.append('P'); }
                if (tab.pingEnabled()) { if (!flags.isEmpty()) flags.append(' '); flags.append('S'); }
                if (!flags.isEmpty()) {
                    LzDraw.drawText(ctx, "  " + flags.toString(), infoX, tY, Colors.FLAGS_COLOR);
                }
            } else {
                String typeTag = switch (tab.type()) {
                    case SEARCH  -> "[search]";
                    case NOTES   -> "[note]";
                    case ALL     -> "[all]";
                    case VANILLA -> "[vanilla]";
                    default      -> "";
                };
                if (!typeTag.isEmpty()) LzDraw.drawText(ctx, typeTag, infoX, tY, Colors.TEXT_DARK_GRAY);
                // Note tab: show note count
                if (tab.type() == TabType.NOTES) {
                    // The NOTES type is relied on to mean the object is a NoteTab; the cast would
                    // throw otherwise.
                    NoteTab nt = (NoteTab) tab;
                    int count = nt.noteEntries().size();
                    // Singular only for exactly one: 1 gives "1 note", 0 or 3 give "0 notes" or "3
                    // notes".
                    String countStr = "  " + count + " note" + (count == 1 ? "" : "s");
                    LzDraw.drawText(ctx, countStr, infoX + LzDraw.textWidth(typeTag), tY, Colors.TEXT_GRAY);
                }
            }

            // Buttons — positions scrolled with list
            boolean isNotes   = tab.type() == TabType.NOTES;
            // Compared by identity with ChatManager.activeNoteTab, so only that exact tab object
            // is drawn as active.
            boolean isActive  = isNotes && tab == ChatManager.activeNoteTab;
            boolean editable  = tab.type() == TabType.FILTERED || tab.type() == TabType.API
                             || tab.type() == TabType.ALL || isNotes;
            // API tabs can be deleted only when playerDeletable() is true; the same rule is
            // repeated in mouseClicked.
            boolean deletable = tab.type() == TabType.FILTERED || tab.type() == TabType.SEARCH
                             || isNotes
                             || (tab.type() == TabType.API && tab.playerDeletable());

            // Column offsets from the list's left edge; mouseClicked hit-tests the same offsets,
            // so both must change together.
            int setX1  = lx + 282, setX2  = lx + 318;
            int editX1 = lx + 322, editX2 = lx + 358;
            int delX1  = lx + 362, delX2  = lx + 398;

            boolean hovSet  = isNotes  && mouseX >= setX1  && mouseX < setX2  && mouseY >= y && mouseY < y + ROW_HEIGHT;
            boolean hovEdit = editable && mouseX >= editX1 && mouseX < editX2 && mouseY >= y && mouseY < y + ROW_HEIGHT;
            boolean hovDel  = deletable && mouseX >= delX1 && mouseX < delX2  && mouseY >= y && mouseY < y + ROW_HEIGHT;

            if (isNotes) {
                int setBg  = isActive ? Colors.TAB_ACTIVE_BG : (hovSet ? Colors.TAB_ACTIVE_BG_HOVER : Colors.TAB_ACTIVE_BG_DIM);
                int setBdr = isActive ? Colors.TAB_ACTIVE_BORDER : Colors.TAB_ACTIVE_BORDER_DIM;
                int setCol = isActive ? Colors.TAB_ACTIVE_TEXT : Colors.TAB_ACTIVE_TEXT_DIM;
                LzDraw.fill(ctx, setX1, by1, setX2, by2, setBg);
                LzDraw.drawBorder(ctx, setX1, by1, setX2, by2, setBdr);
                LzDraw.drawCenteredText(ctx, LzText.literal(isActive ? "\u2605 Set" : "\u2606 Set"), (setX1 + setX2) / 2, tY, setCol);
            }

            int editBg  = editable ? (hovEdit ? Colors.BTN_EDIT_HOVER : Colors.BTN_EDIT_BG) : Colors.BTN_DISABLED;
            int editBdr = editable ? Colors.BTN_EDIT_BORDER : Colors.BORDER_DARK;
            int editCol = editable ? Colors.GOLD : Colors.TEXT_DISABLED;
            LzDraw.fill(ctx, editX1, by1, editX2, by2, editBg);
            LzDraw.drawBorder(ctx, editX1, by1, editX2, by2, editBdr);
            LzDraw.drawCenteredText(ctx, LzText.literal("Edit"), (editX1 + editX2) / 2, tY, editCol);

            if (deletable) {
                // Same condition that mouseClicked uses to skip the confirmation, so the button's
                // style shows which path a click will take.
                boolean instantDelete = quickDeleteMode || LzKeys.isCtrlDown();
                int delBg  = (instantDelete ? (hovDel ? Colors.BTN_REMOVE_INSTANT_HOVER : Colors.BTN_REMOVE_INSTANT_BG) : (hovDel ? Colors.BTN_DELETE_WARN_HOVER : Colors.BTN_REMOVE_WARN_BG));
                int delBdr = instantDelete ? Colors.BTN_DELETE_INSTANT_BORDER : Colors.BTN_DELETE_WARN_BORDER;
                int delTxt = instantDelete ? Colors.BTN_DELETE_INSTANT_TEXT : Colors.BTN_DELETE_WARN_TEXT;
                LzDraw.fill(ctx, delX1, by1, delX2, by2, delBg);
                LzDraw.drawBorder(ctx, delX1, by1, delX2, by2, delBdr);
                LzDraw.drawCenteredText(ctx, LzText.literal("Del"), (delX1 + delX2) / 2, tY, delTxt);
            }
        }

        LzDraw.disableScissor(ctx);

        // Scrollbar
        int max = maxScroll();
        if (max > 0) {
            int sbX  = lx + 405;
            int trackH = listBottom() - LIST_TOP;
            int totalH = tabs.size() * ROW_HEIGHT;
            // The thumb is sized by the visible share of the content, with a minimum of 20.
            // Example: track 188 and content 264 give 35344 / 264 = 133. Its top moves linearly
            // over the track, so at offset 76 (max) it sits at 32 + 55 = 87 and ends exactly at
            // listBottom 220.
            int thumbH = Math.max(20, (trackH * trackH) / totalH);
            // The long cast keeps the product offset times track length from overflowing before
            // the division.
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            LzDraw.fill(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.SCROLLBAR_TRACK);
            LzDraw.drawBorder(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.BORDER_DIM);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH, scrollDragging ? Colors.SCROLLBAR_THUMB_DRAG : Colors.SCROLLBAR_THUMB);
        }

    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Esc first ends swap mode and is consumed, so super does not get Esc while a swap is
        // pending.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE && swapPending) { swapPending = false; return true; }
        // Arrow keys move the selection only when it is a moveable row; otherwise they go to
        // super.
        if (selectedIdx >= 0 && selectedIdx < allTabs().size() && isMoveable(allTabs().get(selectedIdx))) {
            if (input.key() == GLFW.GLFW_KEY_UP)   { moveTab(selectedIdx, true);  return true; }
            if (input.key() == GLFW.GLFW_KEY_DOWN) { moveTab(selectedIdx, false); return true; }
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mx     = click.x(), my = click.y();
        int    button = click.button();
        // Widgets such as the name field, the Add buttons and the navigation get the click first.
        if (super.mouseClicked(click, isDoubleClick)) return true;

        int lx = width / 2 - 200;

        // Control buttons
        if (button == 0 && mx >= ctrlBtnX1() && mx < ctrlBtnX2()) {
            List<ChatTab> tabs = allTabs();
            boolean sel = selectedIdx >= 0 && selectedIdx < tabs.size() && isMoveable(tabs.get(selectedIdx));
            if (my >= ctrlUpY1()   && my < ctrlUpY2()   ) { if (sel) moveTab(selectedIdx, true);  return true; }
            if (my >= ctrlDnY1()   && my < ctrlDnY2()   ) { if (sel) moveTab(selectedIdx, false); return true; }
            // Toggles swap mode; the next left click on another moveable row completes the swap.
            if (my >= ctrlSwapY1() && my < ctrlSwapY2() ) { if (sel) swapPending = !swapPending; return true; }
        }

        // Scrollbar: start dragging the thumb or jump to the clicked position
        int lxSb = lx + 405;
        int max = maxScroll();
        // Scrollbar geometry is recomputed exactly as in lzRender so the hit area matches the
        // drawn thumb.
        if (button == 0 && max > 0 && mx >= lxSb && mx < lxSb + SB_W
                && my >= LIST_TOP && my < listBottom()) {
            int trackH = listBottom() - LIST_TOP;
            int totalH = allTabs().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, (trackH * trackH) / totalH);
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            // A press on the thumb starts a drag; mouseReleased ends it.
            if (my >= thumbY && my < thumbY + thumbH) {
                scrollDragging = true;
                scrollDragStartY = (int) my;
                scrollDragStartOff = scrollOffset;
            } else {
                int travel = trackH - thumbH;
                if (travel > 0)
                    scrollOffset = Math.max(0, Math.min(max, (int) ((my - LIST_TOP - thumbH / 2.0) * max / travel)));
            }
            return true;
        }

        // Clicks outside the list's vertical band or its width are not handled here.
        if (my < LIST_TOP || my >= listBottom()) return false;
        if (mx < lx || mx >= lx + LIST_W) return false;

        // Converts to a content row. Example: my 100 with offset 54 gives 68 + 54 = 122, and 122 /
        // 22 = row 5.
        int ly      = (int) (my - LIST_TOP);
        int relY    = ly + scrollOffset;
        int idx     = relY / ROW_HEIGHT;
        List<ChatTab> tabs = allTabs();
        if (idx < 0 || idx >= tabs.size()) return false;
        ChatTab tab = tabs.get(idx);

        // Set active (notes only)
        if (tab.type() == TabType.NOTES && mx >= lx + 282 && mx < lx + 318) {
            ChatManager.activeNoteTab = (NoteTab) tab;
            MultichatClient.saveTabsToConfig();
            return true;
        }

        // Edit — navigate to detail
        if (mx >= lx + 322 && mx < lx + 358) {
            if (tab.type() == TabType.FILTERED || tab.type() == TabType.API || tab.type() == TabType.ALL)
                LzClient.mc().gui.setScreen(TabEditScreen.create(this, tab));
            else if (tab.type() == TabType.NOTES)
                LzClient.mc().gui.setScreen(new NoteEditorScreen(this, (NoteTab) tab));
            return true;
        }

        // Outside a delete button (FILTERED, SEARCH, NOTES, or player-deletable API): select or swap
        if ((tab.type() != TabType.FILTERED && tab.type() != TabType.SEARCH && tab.type() != TabType.NOTES && !(tab.type() == TabType.API && tab.playerDeletable())) || !(mx >= lx + 362) || !(mx < lx + 398)) { if (button == 0) { if (swapPending && idx != selectedIdx && isMoveable(tab)) { Collections.swap(tabs, selectedIdx, idx); selectedIdx = idx; swapPending = false; MultichatClient.saveTabsToConfig(); scrollToSelected(); } else { swapPending = false; selectedIdx = (idx == selectedIdx || !isMoveable(tab)) ? -1 : idx; } return true; } return false; }

        // With Ctrl held or quick-delete on, the tab goes at once; otherwise the same removal runs
        // from the confirmation screen's callback.
        if (quickDeleteMode || LzKeys.isCtrlDown())
            doRemoveTab(idx, tab);
        else
            LzClient.mc().gui.setScreen(new DeleteConfirmScreen(this,
                "Delete tab \"" + tab.name() + "\"?", () -> doRemoveTab(idx, tab)));

        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double my = click.y();
        // Moves the offset in proportion to mouse travel. Example: dragging 11 pixels with max 76
        // and travel 55 adds 11 * 76 / 55 = 15 (truncated).
        if (scrollDragging) {
            int max = maxScroll();
            int trackH = listBottom() - LIST_TOP;
            int totalH = allTabs().size() * ROW_HEIGHT;
            int thumbH = Math.max(20, (trackH * trackH) / totalH);
            int travel = trackH - thumbH;
            if (travel > 0)
                scrollOffset = Math.max(0, Math.min(max, scrollDragStartOff + (int) ((my - scrollDragStartY) * max / travel)));
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Cleared on release of any button, so a drag never continues after the press ends.
        scrollDragging = false;
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontalAmount, double verticalAmount) {
        if (my >= LIST_TOP && my < listBottom()) {
            // One notch (verticalAmount 1) scrolls one row of 22 pixels; positive amounts scroll
            // toward the top. Any x within the list's vertical band counts.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll(), scrollOffset - verticalAmount * ROW_HEIGHT));
            return true;
        }
        return super.mouseScrolled(mx, my, horizontalAmount, verticalAmount);
    }

    /**
     * Removes the tab by object, not by index, so a list that changed while the confirmation
     * screen was open still loses the right tab; idx is used only to fix the selection.
     */
    private void doRemoveTab(int idx, ChatTab tab) {
        // A removal above the selected row shifts it up one, so the same tab stays selected.
        if (idx == selectedIdx) selectedIdx = -1;
        else if (idx < selectedIdx) selectedIdx--;
        swapPending = false;
        ChatManager.getTabs().remove(tab);
        // Clears ChatManager.contextTab so it no longer points at the removed tab.
        if (ChatManager.contextTab == tab) ChatManager.contextTab = null;
        if (tab.type() == TabType.NOTES) {
            // If the active note tab is removed, the first remaining NOTES tab takes its place, or
            // null when none is left.
            if (ChatManager.activeNoteTab == tab)
                ChatManager.activeNoteTab = (NoteTab) ChatManager.getTabs().stream()
                    .filter(t -> t.type() == TabType.NOTES).findFirst().orElse(null);
            MultichatClient.saveTabsToConfig();
        } else if (tab.type() == TabType.FILTERED) {
            MultichatClient.saveTabsToConfig();
        } else if (tab.type() == TabType.API) {
            // API tabs are reported through MultiChatApi before the list is saved.
            MultiChatApi.notifyTabRemoved(tab);
            MultichatClient.saveTabsToConfig();
        }
        rebuildWidgets();
    }

}
