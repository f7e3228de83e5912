/*
 * Lists a note tab's entries as scrollable rows, each with a text preview and Edit and Del
 * buttons, and puts ↑, ↓ and Swap controls in a column left of the list. Rendering and click
 * handling rebuild the same geometry from the shared layout helpers, so hit tests line up with
 * what is drawn. Three fields carry state between frames and clicks: scrollOffset, selectedIdx and
 * swapPending. Every reorder changes the list from noteTab.noteEntries() in place, then rebuilds
 * the tab's messages and saves the config. Removing a note or toggling render-out-of-focus clears
 * the widgets and runs init again.
 */
package net.valrevel.multichat.client.config;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.input.LzKeys;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.NoteTab;

import org.lwjgl.glfw.GLFW;

/**
 * List manager for a NOTE tab's sticky notes.
 * Rows show a preview; [Edit] opens NoteEditScreen; [Del] removes via confirmation.
 * Swap mode reorders notes by click-to-select + click-to-place.
 */
public class NoteEditorScreen extends LzScreen {

    /**
     * The list panel runs from LIST_TOP down to height - 36, and each note takes one ROW_H-pixel
     * row; all row positions are LIST_TOP + index * ROW_H - scrollOffset.
     */
    private static final int LIST_TOP  = 36;
    private static final int ROW_H     = 22;
    private static final int SB_W      = 6;
    /**
     * Width of each per-row action button (Edit, Del); the preview text is clipped at lx2 - 2 *
     * ACT_W - 10 so it never runs under them.
     */
    private static final int ACT_W     = 36;
    private static final int BTN_H     = 18;
    private static final int BTN_W     = 40;
    private static final int BTN_GAP   = 3;

    private final Screen  parent;
    private final NoteTab noteTab;

    /**
     * Pixels scrolled from the top of the list; every writer clamps it to 0..maxScroll().
     */
    private int     scrollOffset    = 0;
    private boolean scrollDragging  = false;
    /**
     * Mouse y and scroll offset captured when the thumb is grabbed; mouseDragged measures the drag
     * from these rather than accumulating per-event deltas.
     */
    private int     scrollDragStartY   = 0;
    private int     scrollDragStartOff = 0;

    /** -1 = nothing highlighted. Set by clicking a row; cleared by clicking it again or deleting it. */
    private int     selectedIdx     = -1;
    /** When true, next row click swaps selectedIdx with the clicked row. */
    private boolean swapPending     = false;

    public NoteEditorScreen(Screen parent, NoteTab noteTab) {
        super("Notes — " + noteTab.name());
        this.parent  = parent;
        this.noteTab = noteTab;
    }

    /**
     * Returns the tab's live list; Collections.swap in move and in the swap-click path writes
     * straight into it, so it must be mutable.
     */
    private List<NoteTab.NoteEntry> notes() { return noteTab.noteEntries(); }
    private int listBottom()    { return height - 36; }
    /**
     * Content height minus viewport height, floored at 0. With height 240 the viewport is 204 - 36
     * = 168 px; 10 notes (220 px) give 52, while 7 notes (154 px) give 0 and hide the scrollbar.
     */
    private int maxScroll()     { return Math.max(0, notes().size() * ROW_H - (listBottom() - LIST_TOP)); }

    // ── Layout helpers ────────────────────────────────────────────────────────

    private int lx1() { return width / 2 - 200; }   // list left edge
    private int lx2() { return width / 2 + 200; }   // list right edge

    // Control buttons sit immediately LEFT of the list panel, vertically centered in it
    private int cbX1() { return lx1() - BTN_W - 4; }
    private int cbX2() { return lx1() - 4; }
    private int cbCx() { return (cbX1() + cbX2()) / 2; }

    // Layout: ↑ y1..y2, gap 3, ↓ y1..y2, gap 3, Swap y1..y2
    private int cbUpY1() { int cy = (LIST_TOP + listBottom()) / 2; return cy - BTN_H - 1; }
    private int cbUpY2() { return cbUpY1() + BTN_H; }
    private int cbDnY1() { return cbUpY2() + BTN_GAP; }
    private int cbDnY2() { return cbDnY1() + BTN_H; }
    private int cbSwY1() { return cbDnY2() + BTN_GAP; }
    private int cbSwY2() { return cbSwY1() + BTN_H; }

    // ── Widget init ───────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // init runs again after removals, toggles and window resizes, so the offset and selection
        // are clamped to the current list size before the widgets are rebuilt.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        if (selectedIdx >= notes().size()) selectedIdx = -1;

        // Add Note opens the edit screen with index -1, while the row Edit button passes the row's
        // own index.
        addRenderableWidget(LzButton.of("Add Note",
                width / 2 - 60, height - 26, 58, BTN_H,
                b -> LzClient.mc().gui.setScreen(new NoteEditScreen(this, noteTab, -1))));

        addRenderableWidget(LzButton.of("Done", width / 2 + 2, height - 26, 50, BTN_H,
                b -> onClose()));

        addRenderableWidget(LzButton.of(
                noteTab.renderOutOfFocus() ? "Render Out of Focus: ON" : "Render Out of Focus: OFF",
                4, height - 26, 150, BTN_H,
                b -> {
                    // The button label is fixed when the button is built, so after flipping the
                    // flag and saving, the widgets are cleared and rebuilt to show the new ON/OFF
                    // text.
                    noteTab.setRenderOutOfFocus(!noteTab.renderOutOfFocus());
                    MultichatClient.saveTabsToConfig();
                    clearWidgets(); init();
                }));
    }

    // ── Move helpers ──────────────────────────────────────────────────────────

    private void move(int idx, boolean up) {
        // Swaps the note with its neighbour, and the selection follows the moved note. A target
        // outside the list returns with no change: moving index 0 up gives target -1.
        List<NoteTab.NoteEntry> list = notes();
        int target = up ? idx - 1 : idx + 1;
        if (target < 0 || target >= list.size()) return;
        Collections.swap(list, idx, target);
        selectedIdx = target;
        noteTab.rebuildMessages();
        MultichatClient.saveTabsToConfig();
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (selectedIdx < 0) return;
        // Scrolls just enough to bring the selected row into view. With selectedIdx 9, rowTop = 36
        // + 198 = 234 and rowBot = 256; if listBottom is 204 and the offset is 0, then 256 > 204,
        // so the offset becomes 52, then it is clamped to maxScroll.
        int rowTop = LIST_TOP + selectedIdx * ROW_H;
        int rowBot = rowTop + ROW_H;
        if (rowTop - scrollOffset < LIST_TOP) scrollOffset = rowTop - LIST_TOP;
        else if (rowBot - scrollOffset > listBottom()) scrollOffset = rowBot - listBottom();
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        // The dark overlay is drawn only while a world is loaded.
        if (LzWorld.isLoaded()) LzDraw.fill(ctx, 0, 0, width, height, Colors.OVERLAY);
        super.lzRender(ctx, mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.literal("Notes — " + noteTab.name()),
                width / 2, 10, Colors.GOLD);

        if (swapPending)
            LzDraw.drawCenteredText(ctx,
                    LzText.format("&bSwap mode&7: click target row  ·  &fEsc &7to cancel"),
                    width / 2, 23, 0xFFFFFFFF);
        else
            LzDraw.drawCenteredText(ctx,
                    LzText.format("&7Click row to select  ·  &f↑↓ &7to move  ·  Swap &7to reorder"),
                    width / 2, 23, 0xFFFFFFFF);

        // ── Note list panel ───────────────────────────────────────────────────
        int lx1 = lx1(), lx2 = lx2();
        LzDraw.fill(ctx, lx1, LIST_TOP, lx2, listBottom(), 0x44000000);
        LzDraw.drawBorder(ctx, lx1, LIST_TOP, lx2, listBottom(), Colors.BORDER_DARK);

        // Scrollbar
        int max = maxScroll();
        if (max > 0) {
            int sbX = lx2 + 5, trackH = listBottom() - LIST_TOP;
            // The thumb height is track² / content height, with at least 10 px. A 168 px track
            // over 220 px of content gives a 128 px thumb.
            int thumbH = Math.max(10, trackH * trackH / (notes().size() * ROW_H));
            // The offset is mapped onto the thumb's travel, widened to long before multiplying.
            // With offset 52, travel 40 and max 52, thumbY = 36 + 40 = 76, so the thumb ends
            // exactly at listBottom.
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            LzDraw.fill(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.SCROLLBAR_TRACK);
            LzDraw.drawBorder(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.BORDER_DIM);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH,
                    scrollDragging ? Colors.SCROLLBAR_THUMB_DRAG : Colors.SCROLLBAR_THUMB);
        }

        // ── Control buttons (↑ ↓ Swap) ────────────────────────────────────────
        boolean hasSel = selectedIdx >= 0 && selectedIdx < notes().size();
        boolean canUp  = hasSel && selectedIdx > 0;
        boolean canDwn = hasSel && selectedIdx < notes().size() - 1;
        int cx1 = cbX1(), cx2 = cbX2(), cxM = cbCx();

        boolean hUp = mouseX >= cx1 && mouseX < cx2 && mouseY >= cbUpY1() && mouseY < cbUpY2();
        boolean hDn = mouseX >= cx1 && mouseX < cx2 && mouseY >= cbDnY1() && mouseY < cbDnY2();
        boolean hSw = mouseX >= cx1 && mouseX < cx2 && mouseY >= cbSwY1() && mouseY < cbSwY2();

        LzDraw.fill(ctx, cx1, cbUpY1(), cx2, cbUpY2(),
                canUp ? (hUp ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.drawBorder(ctx, cx1, cbUpY1(), cx2, cbUpY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("↑"), cxM, cbUpY1() + 5,
                canUp ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        LzDraw.fill(ctx, cx1, cbDnY1(), cx2, cbDnY2(),
                canDwn ? (hDn ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.drawBorder(ctx, cx1, cbDnY1(), cx2, cbDnY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("↓"), cxM, cbDnY1() + 5,
                canDwn ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        // While swap mode is on, the Swap button keeps its pending colour regardless of hover;
        // with no selection it is drawn disabled.
        int swapBg = swapPending ? Colors.BTN_SWAP_PENDING : (hasSel ? (hSw ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.fill(ctx, cx1, cbSwY1(), cx2, cbSwY2(), swapBg);
        LzDraw.drawBorder(ctx, cx1, cbSwY1(), cx2, cbSwY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("Swap"), cxM, cbSwY1() + 5,
                hasSel ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        // ── Note rows ─────────────────────────────────────────────────────────
        List<NoteTab.NoteEntry> list = notes();
        // The row loop clips to the panel so rows that are only partly visible are cut at the
        // panel edges.
        LzDraw.enableScissor(ctx, lx1, LIST_TOP, lx2, listBottom());
        for (int i = 0; i < list.size(); i++) {
            int ry = LIST_TOP + i * ROW_H - scrollOffset;
            // Rows lying entirely above or below the viewport are skipped; the click handler
            // applies the same test.
            if (ry + ROW_H <= LIST_TOP || ry >= listBottom()) continue;

            NoteTab.NoteEntry note = list.get(i);
            boolean sel = selectedIdx == i;
            boolean hov = !sel && mouseX >= lx1 && mouseX < lx2 && mouseY >= ry && mouseY < ry + ROW_H;

            if (sel) {
                LzDraw.fill(ctx, lx1, ry, lx2, ry + ROW_H,
                        swapPending ? Colors.ROW_SWAP_SEL : Colors.ROW_SELECTED);
            } else if (hov) {
                LzDraw.fill(ctx, lx1, ry, lx2, ry + ROW_H,
                        swapPending ? Colors.ROW_SWAP_HOVER : Colors.ROW_HOVER);
            }

            // Preview text, clipped before the action buttons with an ellipsis on overflow
            int textX = lx1 + 4;
            int textY = ry + (ROW_H - 8) / 2;
            // When the preview is too wide, the clip edge moves left by the ellipsis width and "…"
            // is drawn in the freed space. The scissor is replaced, not nested, so it is reset to
            // the full panel afterwards for the buttons.
            int textClipX = lx2 - ACT_W * 2 - 10;
            int ellW = LzDraw.textWidth("…");
            boolean overfl = LzDraw.textWidth(note.content().ordered()) > textClipX - textX;
            LzDraw.disableScissor(ctx);
            LzDraw.enableScissor(ctx, lx1, LIST_TOP,
                    overfl ? textClipX - ellW : textClipX, listBottom());
            LzDraw.drawText(ctx, note.content(), textX, textY, 0xFFFFFFFF);
            LzDraw.disableScissor(ctx);
            LzDraw.enableScissor(ctx, lx1, LIST_TOP, lx2, listBottom());
            if (overfl) LzDraw.drawText(ctx, LzText.literal("…"),
                    textClipX - ellW + 2, textY, 0xFFAAAAAA);

            // [Del]
            int dx = lx2 - ACT_W - 2;
            // Quick-delete mode or a held Ctrl switches Del to its instant-delete colours,
            // matching the click path, which then removes without confirmation.
            boolean dInst = TabListScreen.quickDeleteMode || LzKeys.isCtrlDown();
            boolean dHov = mouseX >= dx && mouseX < dx + ACT_W
                    && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2;
            int dBg  = dInst ? (dHov ? Colors.BTN_DELETE_INSTANT_HOVER : Colors.BTN_DELETE_INSTANT_BG) : (dHov ? Colors.BTN_DELETE_WARN_HOVER : Colors.BTN_DELETE_WARN_BG);
            int dBdr = dInst ? Colors.BTN_DELETE_INSTANT_BORDER : Colors.BTN_DELETE_WARN_BORDER;
            int dTxt = dInst ? Colors.BTN_DELETE_INSTANT_TEXT : Colors.BTN_DELETE_WARN_TEXT;
            LzDraw.fill(ctx, dx, ry + 2, dx + ACT_W, ry + ROW_H - 2, dBg);
            LzDraw.drawBorder(ctx, dx, ry + 2, dx + ACT_W, ry + ROW_H - 2, dBdr);
            LzDraw.drawCenteredText(ctx, LzText.literal("Del"), dx + ACT_W / 2, ry + (ROW_H - 8) / 2, dTxt);

            // [Edit]
            int ex = dx - ACT_W - 4;
            boolean eHov = mouseX >= ex && mouseX < ex + ACT_W
                    && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2;
            LzDraw.fill(ctx, ex, ry + 2, ex + ACT_W, ry + ROW_H - 2, eHov ? Colors.BTN_EDIT_HOVER : Colors.BTN_EDIT_BG);
            LzDraw.drawBorder(ctx, ex, ry + 2, ex + ACT_W, ry + ROW_H - 2, Colors.BTN_EDIT_BORDER);
            LzDraw.drawCenteredText(ctx, LzText.literal("Edit"), ex + ACT_W / 2, ry + (ROW_H - 8) / 2, Colors.GOLD);
        }
        LzDraw.disableScissor(ctx);

        // An empty list shows a placeholder centred in the panel.
        if (list.isEmpty())
            LzDraw.drawCenteredText(ctx, LzText.literal("No notes yet."),
                    width / 2, (LIST_TOP + listBottom()) / 2 - 4, Colors.TEXT_DARK_GRAY);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mouseX = click.x(), mouseY = click.y();
        int button = click.button();
        // Regular widgets (Add Note, Done, the toggle) get the click first; everything below
        // handles only the left button.
        if (super.mouseClicked(click, isDoubleClick)) return true;
        if (button != 0) return false;

        // Scrollbar track / thumb
        int sbX = lx2() + 5;
        int max = maxScroll();
        if (max > 0 && mouseX >= sbX && mouseX < sbX + SB_W
                && mouseY >= LIST_TOP && mouseY < listBottom()) {
            int trackH = listBottom() - LIST_TOP;
            int thumbH = Math.max(10, trackH * trackH / (notes().size() * ROW_H));
            int thumbY = LIST_TOP + (int) ((long) scrollOffset * (trackH - thumbH) / max);
            // A click on the thumb starts a drag. A click elsewhere on the track centres the thumb
            // on the cursor: with track 168, thumb 128, travel 40 and max 52, a click at y 190
            // gives (190 - 36 - 64) * 52 / 40 = 117, which is clamped to 52.
            if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                scrollDragging = true; scrollDragStartY = (int) mouseY; scrollDragStartOff = scrollOffset;
            } else {
                int travel = trackH - thumbH;
                if (travel > 0) scrollOffset = Math.max(0, Math.min(max,
                        (int)((mouseY - LIST_TOP - thumbH / 2.0) * max / travel)));
            }
            return true;
        }

        // Control buttons (↑ ↓ Swap)
        if (mouseX >= cbX1() && mouseX < cbX2()) {
            boolean hasSel = selectedIdx >= 0 && selectedIdx < notes().size();
            if (mouseY >= cbUpY1() && mouseY < cbUpY2()) { if (hasSel) move(selectedIdx, true);  return true; }
            if (mouseY >= cbDnY1() && mouseY < cbDnY2()) { if (hasSel) move(selectedIdx, false); return true; }
            if (mouseY >= cbSwY1() && mouseY < cbSwY2()) {
                // Swap mode can be turned on only while a row is selected; clicking Swap again
                // cancels it.
                if (hasSel) swapPending = !swapPending;
                return true;
            }
        }

        // Note rows
        int lx1 = lx1(), lx2 = lx2();
        List<NoteTab.NoteEntry> list = notes();
        // Del and Edit lie inside the row body, so they are tested first; otherwise a click on
        // them would also select the row.
        for (int i = 0; i < list.size(); i++) {
            final int ry = LIST_TOP + i * ROW_H - scrollOffset;
            if (ry + ROW_H <= LIST_TOP || ry >= listBottom()) continue;

            // [Del]
            final int dx = lx2 - ACT_W - 2;
            if (mouseX >= dx && mouseX < dx + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2) {
                if (TabListScreen.quickDeleteMode || LzKeys.isCtrlDown()) { doRemove(i); return true; }
                // The confirm screen's callback removes the index captured at click time.
                final int capturedI = i;
                String label = list.get(i).content().mc().getString();
                // Labels over 20 characters are cut to their first 18 characters plus "…" for the
                // confirmation prompt.
                if (label.length() > 20) label = label.substring(0, 18) + "…";
                LzClient.mc().gui.setScreen(new DeleteConfirmScreen(this,
                        "Delete note: \"" + label + "\"?", () -> doRemove(capturedI)));
                return true;
            }

            // [Edit]
            final int ex = dx - ACT_W - 4;
            if (mouseX >= ex && mouseX < ex + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2) {
                // Opening the editor drops any pending swap so it doesn't linger when the user
                // returns.
                swapPending = false;
                LzClient.mc().gui.setScreen(new NoteEditScreen(this, noteTab, i));
                return true;
            }

            // Row body — click to select, or complete a pending swap
            if (mouseX >= lx1 && mouseX < lx2 && mouseY >= ry && mouseY < ry + ROW_H) {
                // With swap mode on, clicking a different row exchanges it with the selection, and
                // the selection then follows to the clicked row. Clicking the selected row itself
                // falls to the else branch, which cancels swap mode and deselects.
                if (swapPending && i != selectedIdx) {
                    Collections.swap(notes(), selectedIdx, i);
                    selectedIdx = i; swapPending = false;
                    noteTab.rebuildMessages();
                    MultichatClient.saveTabsToConfig();
                    scrollToSelected();
                } else {
                    swapPending = false;
                    selectedIdx = (i == selectedIdx) ? -1 : i;  // toggle
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double mouseY = click.y();
        if (scrollDragging) {
            int max = maxScroll(), trackH = listBottom() - LIST_TOP;
            // The offset moves in proportion to the cursor's travel along the track: dragging 10
            // px with travel 40 and max 52 moves the content 13 px.
            int thumbH = Math.max(10, trackH * trackH / (notes().size() * ROW_H));
            int travel = trackH - thumbH;
            if (travel > 0) scrollOffset = Math.max(0, Math.min(max,
                    scrollDragStartOff + (int)((mouseY - scrollDragStartY) * max / travel)));
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    /**
     * Any button release ends a thumb drag.
     */
    @Override public boolean mouseReleased(MouseButtonEvent click) { scrollDragging = false; return super.mouseReleased(click); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hDelta, double vDelta) {
        if (mouseY >= LIST_TOP && mouseY < listBottom()) {
            // One wheel notch moves one row height; a positive vDelta (scrolling up) lowers the
            // offset.
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int)(vDelta * ROW_H)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, hDelta, vDelta);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Esc first cancels a pending swap; only a second press closes the screen.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            if (swapPending) { swapPending = false; return true; }
            onClose(); return true;
        }
        // The arrow keys reorder only when something is selected; move itself ignores attempts
        // past either end.
        if (selectedIdx >= 0) {
            if (input.key() == GLFW.GLFW_KEY_UP)   { move(selectedIdx, true);  return true; }
            if (input.key() == GLFW.GLFW_KEY_DOWN) { move(selectedIdx, false); return true; }
        }
        return super.keyPressed(input);
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private void doRemove(int i) {
        noteTab.removeNote(i);
        if (selectedIdx > i) selectedIdx--;
        else if (selectedIdx == i) selectedIdx = -1;
        swapPending = false;
        MultichatClient.saveTabsToConfig();
        clearWidgets(); init();
    }

    /**
     * Closing returns to the parent screen instead of leaving the menus.
     */
    @Override public void onClose() { LzClient.mc().gui.setScreen(parent); }
}
