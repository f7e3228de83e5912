/*
 * Shows the shared quick-action list in a scrollable panel and lets the user add, edit inline,
 * delete, select and reorder entries. Three fields hold the mode: editingIdx decides which bottom
 * bar init builds, selectedIdx drives the Up/Down/Swap column and the arrow keys, and swapPending
 * turns the next row click into a swap. Every change edits the config list in place and then calls
 * saveTabsToConfig. When the mode changes, clearWidgets is followed by init so the bottom bar is
 * rebuilt for the new mode. lzRender and mouseClicked compute the same geometry from shared
 * helpers, so hit areas match what is drawn.
 */
package net.valrevel.multichat.client.quickaction;

import java.util.Collections;
import java.util.List;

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
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.config.ConfigScreen;
import net.valrevel.multichat.client.config.DeleteConfirmScreen;
import net.valrevel.multichat.client.config.MultiChatConfig;
import net.valrevel.multichat.client.config.TabListScreen;
import org.lwjgl.glfw.GLFW;

/** Quick Actions management screen - no modal editor, inline edit panel. */
public class QuickActionsEditScreen extends ConfigScreen {
    /**
     * Row i is drawn at LIST_TOP + i * ROW_H - scrollOffset; render and click code both use this
     * formula.
     */
    private static final int LIST_TOP = 36;
    private static final int ROW_H    = 20;
    /**
     * Width of the Edit and Del buttons inside each row.
     */
    private static final int ACT_W    = 36;
    // Up/Down/Swap buttons are stacked in a column of equal-sized buttons.
    private static final int BTN_H    = 18;
    private static final int BTN_W    = 40;   // column width - wide enough for "Swap"
    private static final int BTN_GAP  = 3;

    /**
     * Recreated on every init; commit reads their text and lzRender draws them.
     */
    private LzTextField nameField, templateField;
    private int scrollOffset = 0;
    /**
     * The Y position and offset captured when the thumb is pressed; mouseDragged measures from
     * these, so the thumb follows the cursor without accumulating drift.
     */
    private boolean scrollDragging = false; private int scrollDragStartY, scrollDragStartOff;
    private int editingIdx   = -1;   // index being edited inline; -1 = Add bar is active
    /**
     * Kept in step with list changes: move and swap point it at the row's new index, and
     * doRemoveAction shifts or clears it.
     */
    private int selectedIdx  = -1;   // selected for Up/Down/Swap
    private boolean swapPending = false; // true after Swap clicked; next row click fires swap

    public QuickActionsEditScreen(Screen parent) { super("MultiChat — Quick Actions", parent); }

    /**
     * Returns the config field itself, so adds, swaps and removals here change
     * MultichatClient.CONFIG directly before they are saved.
     */
    private List<MultiChatConfig.QuickActionConfig> actions() { return MultichatClient.CONFIG.quickActions; }
    /**
     * Leaves 80 px below the list for the name/template bar at height - 74.
     */
    private int listBottom() { return height - 80; }
    /**
     * Total row height minus the visible height, floored at 0. Example: height 240 gives
     * listBottom 160 and 124 visible px; 10 actions (200 px) give a max scroll of 76, and 6 or
     * fewer give 0.
     */
    private int maxScroll() { return Math.max(0, actions().size() * ROW_H - (listBottom() - LIST_TOP)); }

    /**
     * The list is 400 px wide, centred on the screen.
     */
    private int lx1() { return width / 2 - 200; }
    private int lx2() { return width / 2 + 200; }

    // Up/Down/Swap buttons sit in a column to the LEFT of the list (x cbX1..cbX2).
    private int cbX1()  { return lx1() - BTN_W - 4; }
    private int cbX2()  { return lx1() - 4; }
    private int cbCx()  { return (cbX1() + cbX2()) / 2; }
    // Column is centered on the list's vertical center.
    private int cbUpY1() { int cy = (LIST_TOP + listBottom()) / 2; return cy - BTN_H - BTN_GAP - BTN_H / 2; }
    private int cbUpY2() { return cbUpY1() + BTN_H; }
    private int cbDnY1() { return cbUpY2() + BTN_GAP; }
    private int cbDnY2() { return cbDnY1() + BTN_H; }
    private int cbSwY1() { return cbDnY2() + BTN_GAP; }
    private int cbSwY2() { return cbSwY1() + BTN_H; }

    @Override
    protected void init() {
        // The list may have shrunk or the screen may have been resized since the last init, so the
        // scroll offset and indexes are clamped before any widget is built.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        if (editingIdx  >= actions().size()) editingIdx  = -1;
        if (selectedIdx >= actions().size()) selectedIdx = -1;

        int lx1 = lx1();
        // Edit layout: the fields are prefilled from the row and the name gets focus. The template
        // field is narrower to make room for the Cancel and Save buttons.
        if (editingIdx >= 0) {
            nameField     = new LzTextField(lx1 + 2,   height - 74, 80,  20);
            nameField.setHint(LzText.literal("Name...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
            templateField = new LzTextField(lx1 + 86,  height - 74, 224, 20);
            templateField.setHint(LzText.literal("Template...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
            MultiChatConfig.QuickActionConfig a = actions().get(editingIdx);
            nameField.setValue(a.name); templateField.setValue(a.template);
            addWidget(nameField); addWidget(templateField); setFocused(nameField);
            // Cancel leaves edit mode and rebuilds. clearWidgets first, so the old fields do not
            // stay registered next to the new ones.
            addRenderableWidget(LzButton.of("Cancel", lx1 + 314, height - 74, 40, 20, b -> { editingIdx = -1; clearWidgets(); init(); }));
            addRenderableWidget(LzButton.of("Save", lx1 + 358, height - 74, 40, 20, b -> commit()));
        } else {
            // Add bar: Name | Template | Add
            nameField     = new LzTextField(lx1 + 2,   height - 74, 80, 20);
            nameField.setHint(LzText.literal("Name...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
            templateField = new LzTextField(lx1 + 86,  height - 74, 264, 20);
            templateField.setHint(LzText.literal("Command — use {selected}...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
            addWidget(nameField); addWidget(templateField);
            addRenderableWidget(LzButton.of("Add", lx1 + 354, height - 74, 40, 20, b -> commit()));
        }
        addConfigNav(width, height, ConfigScreen.NavPage.QUICK_ACTIONS);
    }

    // ── List curation ─────────────────────────────────────────────────────────
    // Up/Down: move the selected row by one.
    // Swap: click to enter swap-pending mode, click any row to complete the swap.
    // Arrow keys also move the selected row.

    private void move(int idx, boolean up) {
        List<MultiChatConfig.QuickActionConfig> list = actions();
        int target = up ? idx - 1 : idx + 1;
        // Moving the first row up or the last row down does nothing.
        if (target < 0 || target >= list.size()) return;
        Collections.swap(list, idx, target);
        // Each single-step move is saved at once, and the view scrolls so the moved row stays
        // visible.
        selectedIdx = target; MultichatClient.saveTabsToConfig(); scrollToSelected();
    }

    private void scrollToSelected() {
        if (selectedIdx < 0) return;
        // Example: selectedIdx 7 gives rowTop 176 and rowBot 196. With listBottom 160 and offset
        // 0, the bottom edge is hidden, so the offset becomes 36 and is then clamped to maxScroll.
        int rowTop = LIST_TOP + selectedIdx * ROW_H, rowBot = rowTop + ROW_H;
        if (rowTop - scrollOffset < LIST_TOP)        scrollOffset = rowTop - LIST_TOP;
        else if (rowBot - scrollOffset > listBottom()) scrollOffset = rowBot - listBottom();
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    // ── Commit ────────────────────────────────────────────────────────────────

    private void commit() {
        String name = nameField.getValue().trim();
        String tpl  = templateField.getValue().trim();
        // A blank name or template is ignored without any message, and the typed text stays in the
        // fields.
        if (name.isEmpty() || tpl.isEmpty()) return;
        // The bounds check keeps an index that no longer exists from being edited; in that case
        // the values are appended as a new action.
        if (editingIdx >= 0 && editingIdx < actions().size()) {
            MultiChatConfig.QuickActionConfig a = actions().get(editingIdx);
            a.name = name; a.template = tpl;
            editingIdx = -1;
        } else {
            MultiChatConfig.QuickActionConfig cfg = new MultiChatConfig.QuickActionConfig();
            cfg.name = name; cfg.template = tpl;
            actions().add(cfg);
        }
        // Rebuilding after a commit returns to an empty Add bar, because editingIdx is now -1 or
        // was already -1.
        MultichatClient.saveTabsToConfig(); clearWidgets(); init();
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);
        // The fields were registered with addWidget, which handles input only, so they are drawn
        // here explicitly.
        nameField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);
        templateField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.literal("Quick Actions"), width / 2, 10, Colors.GOLD);
        // The hint line reflects the current mode, checking edit first, then swap, then the
        // default tip.
        if (editingIdx >= 0)
            LzDraw.drawCenteredText(ctx, LzText.format("&fEnter &7to save  ·  &fEsc &7to cancel"), width / 2, 23, 0xFFFFFFFF);
        else if (swapPending)
            LzDraw.drawCenteredText(ctx, LzText.format("&bSwap mode&7: click target action  ·  &fEsc &7to cancel"), width / 2, 23, 0xFFFFFFFF);
        else
            LzDraw.drawCenteredText(ctx, LzText.format("&7Use &e{selected}&7 in templates — replaced with selected chat text"), width / 2, 23, 0xFFFFFFFF);
        int lx1 = lx1(), lx2 = lx2();

        // List panel
        LzDraw.fill(ctx, lx1, LIST_TOP, lx2, listBottom(), 0x44000000);
        LzDraw.drawBorder(ctx, lx1, LIST_TOP, lx2, listBottom(), Colors.BORDER_DARK);

        // Scrollbar
        int max = maxScroll();
        // The scrollbar is drawn only when the rows overflow the panel.
        if (max > 0) {
            int sbX = lx2 + 5, trackH = listBottom() - LIST_TOP;
            int totalPx = actions().size() * ROW_H;
            // The thumb size is proportional to the visible share of the list, with a minimum of
            // 10 px. Example: trackH 124 and totalPx 200 give 76 px; at offset 38 of max 76,
            // thumbY is 36 + 38*48/76 = 60. The long cast keeps the product from overflowing an
            // int.
            int thumbH = Math.max(10, trackH * trackH / totalPx);
            int thumbY = LIST_TOP + (int)((long) scrollOffset * (trackH - thumbH) / max);
            LzDraw.fill(ctx, sbX,   LIST_TOP, sbX + SB_W, listBottom(), Colors.SCROLLBAR_TRACK);
            LzDraw.drawBorder(ctx, sbX, LIST_TOP, sbX + SB_W, listBottom(), Colors.BORDER_DIM);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH, scrollDragging ? Colors.SCROLLBAR_THUMB_DRAG : Colors.SCROLLBAR_THUMB);
        }

        // Up / Down / Swap buttons (left of list)
        boolean hasSel = selectedIdx >= 0 && selectedIdx < actions().size() && editingIdx < 0;
        boolean canUp   = hasSel && selectedIdx > 0;
        boolean canDown = hasSel && selectedIdx < actions().size() - 1;
        int cx1=cbX1(), cx2=cbX2(), cxM=cbCx();
        // Half-open ranges, the same ones mouseClicked tests, so hover and click always agree.
        boolean hUp = mouseX>=cx1&&mouseX<cx2&&mouseY>=cbUpY1()&&mouseY<cbUpY2();
        boolean hDn = mouseX>=cx1&&mouseX<cx2&&mouseY>=cbDnY1()&&mouseY<cbDnY2();
        boolean hSw = mouseX>=cx1&&mouseX<cx2&&mouseY>=cbSwY1()&&mouseY<cbSwY2();
        LzDraw.fill(ctx, cx1, cbUpY1(), cx2, cbUpY2(), canUp ? (hUp ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.drawBorder(ctx, cx1, cbUpY1(), cx2, cbUpY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("↑"), cxM, cbUpY1() + 5, canUp ? 0xFFFFFFFF : Colors.TEXT_DISABLED);
        LzDraw.fill(ctx, cx1, cbDnY1(), cx2, cbDnY2(), canDown ? (hDn ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.drawBorder(ctx, cx1, cbDnY1(), cx2, cbDnY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("↓"), cxM, cbDnY1() + 5, canDown ? 0xFFFFFFFF : Colors.TEXT_DISABLED);
        // Swap button - blue when pending, dim-active when hasSel, gray when no selection
        int swapBg = swapPending ? Colors.BTN_SWAP_PENDING : (hasSel ? (hSw ? Colors.BTN_HOVER : Colors.BTN_NORMAL) : Colors.BTN_DISABLED);
        LzDraw.fill(ctx, cx1, cbSwY1(), cx2, cbSwY2(), swapBg);
        LzDraw.drawBorder(ctx, cx1, cbSwY1(), cx2, cbSwY2(), Colors.BTN_BORDER);
        LzDraw.drawCenteredText(ctx, LzText.literal("Swap"), cxM, cbSwY1() + 5, hasSel ? 0xFFFFFFFF : Colors.TEXT_DISABLED);

        // Rows
        List<MultiChatConfig.QuickActionConfig> list = actions();
        // Clipping cuts off rows that are partly scrolled out of the panel.
        LzDraw.enableScissor(ctx, lx1, LIST_TOP, lx2, listBottom());
        for (int i = 0; i < list.size(); i++) {
            int ry = LIST_TOP + i * ROW_H - scrollOffset;
            // Rows entirely above or below the panel are skipped.
            if (ry + ROW_H <= LIST_TOP || ry >= listBottom()) continue;
            MultiChatConfig.QuickActionConfig a = list.get(i);
            boolean editing = editingIdx == i;
            boolean sel     = selectedIdx == i && !editing;
            boolean hov     = !editing && !sel && mouseX >= lx1 && mouseX < lx2 && mouseY >= ry && mouseY < ry + ROW_H;
            if      (editing) LzDraw.fill(ctx, lx1, ry, lx2, ry + ROW_H, Colors.ROW_EDITING);
            else if (sel)     LzDraw.fill(ctx, lx1, ry, lx2, ry + ROW_H, swapPending ? Colors.ROW_SWAP_SEL : Colors.ROW_SELECTED);
            else if (hov)     LzDraw.fill(ctx, lx1, ry, lx2, ry + ROW_H, swapPending ? Colors.ROW_SWAP_HOVER : Colors.ROW_HOVER);
            LzDraw.drawText(ctx, LzText.literal(a.name), lx1 + 4, ry + 5, 0xFFFFFFFF);
            // Templates longer than 36 characters show their first 34 plus "..."; a 40-character
            // template shows as 37 characters.
            String tplStr = a.template.length() > 36 ? a.template.substring(0, 34) + "..." : a.template;
            LzDraw.drawText(ctx, LzText.literal(tplStr), lx1 + 112, ry + 5, 0xFF999999);
            if (!editing) {
                // Del sits 2 px from the right edge and Edit sits ACT_W + 4 to its left;
                // mouseClicked uses the same offsets.
                int dx = lx2 - ACT_W - 2;
                boolean dHov      = mouseX >= dx && mouseX < dx + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2;
                // Quick-delete mode or a held Ctrl makes Del remove the row with no confirmation,
                // and the button colours change to show this.
                boolean dInstant  = TabListScreen.quickDeleteMode || LzKeys.isCtrlDown();
                int dBg  = dInstant ? (dHov ? Colors.BTN_DELETE_INSTANT_HOVER : Colors.BTN_DELETE_INSTANT_BG) : (dHov ? Colors.BTN_DELETE_WARN_HOVER : Colors.BTN_DELETE_WARN_BG);
                int dBdr = dInstant ? Colors.BTN_DELETE_INSTANT_BORDER : Colors.BTN_DELETE_WARN_BORDER;
                int dTxt = dInstant ? Colors.BTN_DELETE_INSTANT_TEXT   : Colors.BTN_DELETE_WARN_TEXT;
                LzDraw.fill(ctx, dx, ry + 2, dx + ACT_W, ry + ROW_H - 2, dBg);
                LzDraw.drawBorder(ctx, dx, ry + 2, dx + ACT_W, ry + ROW_H - 2, dBdr);
                LzDraw.drawCenteredText(ctx, LzText.literal("Del"), dx + ACT_W / 2, ry + 6, dTxt);
                int ex = dx - ACT_W - 4;
                boolean eHov = mouseX >= ex && mouseX < ex + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2;
                LzDraw.fill(ctx, ex, ry + 2, ex + ACT_W, ry + ROW_H - 2, eHov ? Colors.BTN_EDIT_HOVER : Colors.BTN_EDIT_BG);
                LzDraw.drawBorder(ctx, ex, ry + 2, ex + ACT_W, ry + ROW_H - 2, Colors.BTN_EDIT_BORDER);
                LzDraw.drawCenteredText(ctx, LzText.literal("Edit"), ex + ACT_W / 2, ry + 6, Colors.GOLD);
            }
        }
        LzDraw.disableScissor(ctx);

        if (list.isEmpty())
            LzDraw.drawCenteredText(ctx, LzText.literal("No actions yet. Add one below."), width / 2, (LIST_TOP + listBottom()) / 2 - 4, Colors.TEXT_DARK_GRAY);

    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mouseX = click.x();
        double mouseY = click.y();
        int button    = click.button();

        // Widgets and navigation handle the click first; after that, only the left button is
        // handled.
        if (super.mouseClicked(click, isDoubleClick)) return true;
        if (button != 0) return false;

        // Scrollbar
        int sbX = lx2() + 5, max = maxScroll();
        if (max > 0 && mouseX >= sbX && mouseX < sbX + SB_W && mouseY >= LIST_TOP && mouseY < listBottom()) {
            int trackH = listBottom() - LIST_TOP;
            int totalPx = actions().size() * ROW_H;
            int thumbH = Math.max(10, trackH * trackH / totalPx);
            int thumbY = LIST_TOP + (int)((long) scrollOffset * (trackH - thumbH) / max);
            // Pressing the thumb starts a drag. Pressing the track jumps so the thumb centre lands
            // under the cursor: with max 76 and travel 48, a click 48 px into the track gives (48
            // - 38) * 76 / 48 = 15.
            if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                scrollDragging = true; scrollDragStartY = (int) mouseY; scrollDragStartOff = scrollOffset;
            } else {
                int travel = trackH - thumbH;
                // The travel check prevents a division by zero when the thumb fills the whole
                // track.
                if (travel > 0) scrollOffset = Math.max(0, Math.min(max,
                        (int) ((mouseY - LIST_TOP - thumbH / 2.0) * max / travel)));
            }
            return true;
        }

        // Up / Down / Swap buttons
        if (mouseX >= cbX1() && mouseX < cbX2() && editingIdx < 0) {
            boolean hasSel = selectedIdx >= 0 && selectedIdx < actions().size();
            if (mouseY >= cbUpY1() && mouseY < cbUpY2()) {
                if (hasSel) move(selectedIdx, true);
                return true;
            }
            if (mouseY >= cbDnY1() && mouseY < cbDnY2()) {
                if (hasSel) move(selectedIdx, false);
                return true;
            }
            if (mouseY >= cbSwY1() && mouseY < cbSwY2()) {
                // Swap toggles pending mode, but only while a row is selected.
                if (hasSel) swapPending = !swapPending;
                return true;
            }
        }

        // Row clicks
        int lx2 = lx2();
        List<MultiChatConfig.QuickActionConfig> list = actions();
        for (int i = 0; i < list.size(); i++) {
            // The row being edited reacts to no clicks; its fields and buttons take input instead.
            if (editingIdx == i) continue;
            int ry = LIST_TOP + i * ROW_H - scrollOffset;
            // Only the visible list area takes row clicks; a clipped row's hidden part does not.
            if (ry + ROW_H <= LIST_TOP || ry >= listBottom() || mouseY < LIST_TOP || mouseY >= listBottom()) continue;

            int dx = lx2 - ACT_W - 2;
            if (mouseX >= dx && mouseX < dx + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2) {
                // Without an instant-delete modifier, a confirm screen runs the removal later
                // using the captured list and index.
                if (TabListScreen.quickDeleteMode || LzKeys.isCtrlDown()) {
                    doRemoveAction(list, i);
                } else {
                    final int capturedI = i;
                    LzClient.mc().gui.setScreen(new DeleteConfirmScreen(this,
                            "Delete \"" + list.get(capturedI).name + "\"?",
                            () -> doRemoveAction(list, capturedI)));
                }
                return true;
            }
            int ex = dx - ACT_W - 4;
            if (mouseX >= ex && mouseX < ex + ACT_W && mouseY >= ry + 2 && mouseY < ry + ROW_H - 2) {
                // Entering edit mode cancels any pending swap, and the rebuild swaps the Add bar
                // for prefilled edit fields.
                editingIdx = i; swapPending = false; clearWidgets(); init(); return true;
            }
            if (mouseX >= lx1() && mouseX < lx2 && mouseY >= ry && mouseY < ry + ROW_H && editingIdx < 0) {
                // A swap completes only on a different row. Clicking the selected row while a swap
                // is pending cancels it and deselects the row through the else branch.
                if (swapPending && i != selectedIdx) {
                    // Complete the swap with clicked row
                    Collections.swap(list, selectedIdx, i);
                    selectedIdx = i; swapPending = false;
                    MultichatClient.saveTabsToConfig(); scrollToSelected();
                } else {
                    // Select (or deselect if already selected) - only clears swapPending if user isn't completing a swap
                    swapPending = false;
                    selectedIdx = (i == selectedIdx) ? -1 : i;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double mouseY = click.y();
            // The drag distance is scaled by max/travel and added to the starting offset, then
            // clamped to 0..max.
            if (scrollDragging) {
                int max = maxScroll();
                int trackH = listBottom() - LIST_TOP;
                int totalPx = actions().size() * ROW_H;
                int thumbH = Math.max(10, trackH * trackH / totalPx);
                int travel = trackH - thumbH;
                if (travel > 0) scrollOffset = Math.max(0, Math.min(max,
                        scrollDragStartOff + (int) ((mouseY - scrollDragStartY) * max / travel)));
                return true;
            }
            return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Any release ends a scrollbar drag, even one released outside the track.
        scrollDragging = false;
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hDelta, double vDelta) {
        // One wheel notch scrolls ROW_H px, and a positive vDelta scrolls toward the top. The
        // event is always consumed.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)(vDelta * ROW_H), maxScroll()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Enter saves only in edit mode; in the Add bar it passes to super.
        if (editingIdx >= 0 && (input.key() == GLFW.GLFW_KEY_ENTER || input.key() == GLFW.GLFW_KEY_KP_ENTER)) {
            commit(); return true;
        }
        // Escape backs out one level at a time: it cancels the swap, then the edit, and only then
        // closes the screen.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            if (swapPending) { swapPending = false; return true; }
            if (editingIdx >= 0) { editingIdx = -1; clearWidgets(); init(); return true; }
            onClose(); return true;
        }
        // Arrow keys move selected row
        if (editingIdx < 0 && selectedIdx >= 0) {
            if (input.key() == GLFW.GLFW_KEY_UP)   { move(selectedIdx, true);  return true; }
            if (input.key() == GLFW.GLFW_KEY_DOWN) { move(selectedIdx, false); return true; }
        }
        return super.keyPressed(input);
    }

    private void doRemoveAction(List<MultiChatConfig.QuickActionConfig> list, int i) {
        list.remove(i);

        // Indexes above the removed row shift down by one, and an index pointing at it is cleared.
        // Example: with row 5 selected, removing row 2 makes selectedIdx 4.
        if      (editingIdx ==  i) editingIdx  = -1;
        else if (editingIdx  >  i) editingIdx--;
        if      (selectedIdx >  i) selectedIdx--;
        else if (selectedIdx == i) selectedIdx = -1;
        // rebuildWidgets reruns init, so the bottom bar matches the corrected editingIdx.
        swapPending = false; MultichatClient.saveTabsToConfig(); rebuildWidgets();
    }

    /**
     * Pending edits are also saved when leaving through the navigation or by closing the screen.
     */
    @Override protected void beforeNavigate() { MultichatClient.saveTabsToConfig(); }
    @Override protected void beforeClose()    { MultichatClient.saveTabsToConfig(); }

}
