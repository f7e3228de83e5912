/*
 * Shows a centered modal over a parent screen that lists the configured quick actions, lets the
 * user edit the selected chat text, pick an action and edit the command built from its template,
 * then run it. Every layout coordinate is derived on demand from the screen size, the action count
 * and whether an action is selected, so init() and lzRender() agree without stored geometry.
 * Selecting or clearing an action changes the height, so it goes through reinit(), which rebuilds
 * the two text fields. Confirming sends the command or hands it to chat, and then the parent
 * screen is restored.
 */
package net.valrevel.multichat.client.quickaction;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.client.LzTextField;
import net.valrevel.fabriclib.network.LzConnection;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzFormatting;
import net.valrevel.fabriclib.text.LzStyle;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.config.MultiChatConfig;
import org.lwjgl.glfw.GLFW;

public class QuickActionsOverlay extends LzScreen {

    /**
     * Overlay width and the fixed heights that the layout helpers add up; the command section only
     * counts while an action is selected.
     */
    private static final int W        = 360;
    private static final int PAD      = 6;
    private static final int HEADER_H = 52;
    private static final int ROW_H    = 14;
    private static final int LIST_PAD = 4;
    private static final int CMD_SEC_H = 48;

    private final Screen parent;

    /**
     * Current selection text: init() reads it back from the selection field before rebuilding, and
     * it is substituted for {selected} when a template is resolved.
     */
    private String selText;
    /**
     * Index into the action list, or -1 when nothing is selected; a selection adds the command
     * section and lets Enter reach runCurrent().
     */
    private int selectedIdx = -1;
    private int scrollOffset = 0;

    private LzTextField selectionField;
    private LzTextField commandField;

    /**
     * Bounds of the last drawn frame, used by mouseClicked() to decide whether a click fell
     * outside the overlay.
     */
    private int ox, oy, oh;

    public QuickActionsOverlay(Screen parent, String selectedText) {
        super("Quick Actions");
        this.parent  = parent;
        this.selText = selectedText;
    }

    private List<MultiChatConfig.QuickActionConfig> actions() {
        return MultichatClient.CONFIG.quickActions;
    }

    private int overlayX() { return (width - W) / 2; }
    private int overlayY() { return Math.max(10, (height - totalH()) / 2); }
    private int listStartY() { return overlayY() + HEADER_H; }
    private int cmdH() { return selectedIdx >= 0 ? CMD_SEC_H : 0; }
    /**
     * The list may take three quarters of the screen minus the header, padding and command
     * section, but never less than one row. Example: height 240 with nothing selected gives 180 -
     * 52 - 4 = 124, so 20 actions (280 px) are capped at 124 px, visibleRows() is 8 and
     * maxScroll() is 12.
     */
    private int maxListH() { return Math.max(ROW_H, height * 3 / 4 - HEADER_H - LIST_PAD - cmdH()); }
    private int cappedListH() {
        // An empty list still reserves one row for the placeholder text.
        return actions().isEmpty() ? ROW_H : Math.min(actions().size() * ROW_H, maxListH());
    }
    private int visibleRows() { return Math.max(1, cappedListH() / ROW_H); }
    private int maxScroll() { return Math.max(0, actions().size() - visibleRows()); }
    private int listEndY() { return listStartY() + cappedListH() + LIST_PAD; }

    private int cmdFieldY() {
        return listEndY() + 13;
    }
    private int totalH() {
        return HEADER_H + cappedListH() + LIST_PAD + cmdH();
    }

    /**
     * Sits 24 px above the header's bottom edge, so the 18 px field ends 6 px before the separator
     * line.
     */
    private int selFieldY() { return overlayY() + HEADER_H - 6 - 18; }

    /**
     * Rebuilds widgets after a layout change such as selecting or clearing an action. init() keeps
     * the typed selection; the command is dropped so that it is filled anew from the template.
     */
    private void reinit() {
        commandField = null;
        // Clamped here because adding or removing the command section changes the list height and
        // so changes maxScroll().
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        clearWidgets();
        init();
    }

    /**
     * Moves the window by the least amount needed to show the selected row. Example: index 10,
     * offset 0 and 8 visible rows give offset 10 - 8 + 1 = 3.
     */
    private void scrollToSelected() {
        if (selectedIdx < 0) return;
        if (selectedIdx < scrollOffset)
            scrollOffset = selectedIdx;
        else if (selectedIdx >= scrollOffset + visibleRows())
            scrollOffset = selectedIdx - visibleRows() + 1;
        // Clamped so the window never runs past the end of the list.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    @Override
    protected void init() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        // A resize rebuilds the fields, so the typed selection and command are kept.
        if (selectionField != null) selText = selectionField.getValue();
        int x = overlayX();

        selectionField = new LzTextField(x + PAD, selFieldY(), W - PAD * 2, 18);
        selectionField.setHint(LzText.literal("(no selection)").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        selectionField.setValue(selText);
        addWidget(selectionField);

        if (selectedIdx >= 0 && selectedIdx < actions().size()) {
            // Precedence applies replace() only to the template: a kept command is reused
            // verbatim, otherwise {selected} is filled in, e.g. template "/msg {selected} hi" with
            // selection "Steve" gives "/msg Steve hi".
            String resolved = commandField != null ? commandField.getValue() : actions().get(selectedIdx).template
                    .replace("{selected}", selText);
            commandField = new LzTextField(x + PAD, cmdFieldY(), W - PAD * 2, 18);
            commandField.setHint(LzText.literal("Command...").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
            commandField.setValue(resolved);
            addWidget(commandField);
            // Focus moves to the command field so that typing edits the command at once.
            setFocused(commandField);
        } else {
            commandField = null;
            setFocused(selectionField);
        }
    }

    @Override
    public void lzRenderBackground(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        LzDraw.fill(ctx, 0, 0, width, height, Colors.OVERLAY);
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);

        int x = overlayX(), y = overlayY(), h = totalH();
        this.ox = x; this.oy = y; this.oh = h;

        // ── Background + border ───────────────────────────────────────────────
        LzDraw.fill(ctx, x, y, x + W, y + h, Colors.PANEL_BG);
        LzDraw.drawBorder(ctx, x, y, x + W, y + h, Colors.BORDER);

        // ── Title + selection label ───────────────────────────────────────────
        LzDraw.drawText(ctx, LzText.literal("Quick Actions"), x + PAD, y + PAD, Colors.GOLD);
        LzDraw.drawText(ctx, LzText.format("&7Selected text &8(editable)&7:"), x + PAD, y + PAD + 12, 0xFFFFFFFF);
        selectionField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);

        // ── Header/list separator ─────────────────────────────────────────────
        LzDraw.fill(ctx, x + 1, y + HEADER_H - 1, x + W - 1, y + HEADER_H, 0x88111111);

        // ── List (scrollable) ─────────────────────────────────────────────────
        List<MultiChatConfig.QuickActionConfig> list = actions();
        int listStart = listStartY();
        int listClipEnd = listStart + cappedListH();

        // Clips rows to the capped list height, so the extra partial row drawn by the loop is cut
        // at the list's bottom edge.
        LzDraw.enableScissor(ctx, x, listStart, x + W, listClipEnd);

        if (list.isEmpty()) {
            LzDraw.drawText(ctx, LzText.format("&7No actions. Add some in Settings → Quick Actions."), x + PAD, listStart + 3, 0xFFFFFFFF);
        } else {
            // Draws one row beyond visibleRows() so that a list height which is not a multiple of
            // ROW_H shows a partly visible last row.
            for (int i = scrollOffset; i < list.size() && i < scrollOffset + visibleRows() + 1; i++) {
                MultiChatConfig.QuickActionConfig action = list.get(i);
                int ry = listStart + (i - scrollOffset) * ROW_H;
                boolean sel = selectedIdx == i;
                // Hover ignores the scrollbar column on the right and never applies to the
                // selected row.
                boolean hov = !sel && mouseX >= x && mouseX < x + W - LIST_PAD - 1 && mouseY >= ry && mouseY < ry + ROW_H;

                if (sel)       LzDraw.fill(ctx, x + 1, ry, x + W - LIST_PAD - 2, ry + ROW_H, Colors.ROW_SELECTED_GOLD);
                else if (hov)  LzDraw.fill(ctx, x + 1, ry, x + W - LIST_PAD - 2, ry + ROW_H, Colors.ROW_HOVER_STRONG);

                LzDraw.drawText(ctx, LzText.literal(action.name), x + PAD, ry + 3, sel ? Colors.GOLD : hov ? 0xFFFFFFFF : 0xFFDDDDDD);
                String tpl = action.template;
                // Templates longer than 30 characters become their first 28 plus an ellipsis, 31
                // characters in all, to fit the right-hand column at x + 180.
                if (tpl.length() > 30) tpl = tpl.substring(0, 28) + "...";
                LzDraw.drawText(ctx, LzText.literal(tpl), x + 180, ry + 3, sel ? Colors.TEXT_GOLD_DIM : Colors.TEXT_GRAY);
            }
        }

        LzDraw.disableScissor(ctx);

        // ── Scrollbar ─────────────────────────────────────────────────────────
        int max = maxScroll();
        if (max > 0) {
            int sbX = x + W - LIST_PAD - 1;
            int trackH = cappedListH();
            // Thumb length is the visible fraction of the track, at least 8 px; its top maps
            // offsets 0..max onto 0..trackH - thumbH. Example: a 124 px track with 8 of 20 rows
            // visible gives a 49 px thumb, and offset 12 puts it at 75, ending flush with the
            // track.
            int thumbH = Math.max(8, trackH * visibleRows() / list.size());
            int thumbY = listStart + scrollOffset * (trackH - thumbH) / max;
            LzDraw.fill(ctx, sbX, listStart, sbX + LIST_PAD, listStart + trackH, Colors.SCROLLBAR_TRACK_DIM);
            LzDraw.fill(ctx, sbX + 1, thumbY, sbX + LIST_PAD - 1, thumbY + thumbH, Colors.SCROLLBAR_THUMB);
        }

        // ── Command section ───────────────────────────────────────────────────
        if (selectedIdx >= 0 && commandField != null) {
            int divY = listEndY() - 1;
            LzDraw.fill(ctx, x + 1, divY, x + W - 1, divY + 1, Colors.BORDER_DARK);
            LzDraw.drawText(ctx, LzText.format("&7Command &8(editable)&7:"), x + PAD, listEndY() + 3, 0xFFFFFFFF);
            commandField.extractRenderState(ctx.mc(), mouseX, mouseY, delta);
            LzDraw.drawCenteredText(ctx, LzText.format("&7Enter to run  ·  Esc to cancel"), x + W / 2, cmdFieldY() + 18 + 4, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mouseX = click.x();
        double mouseY = click.y();
        int button = click.button();
        // Widgets get the click first so that the text fields can take focus and place the cursor.
        if (super.mouseClicked(click, isDoubleClick)) return true;
        // Any click outside the last drawn bounds dismisses the overlay.
        if (mouseX < ox || mouseX > ox + W || mouseY < oy || mouseY > oy + oh) {
            onClose(); return true;
        }
        if (button == 0) {
            List<MultiChatConfig.QuickActionConfig> list = actions();
            int listStart = listStartY();
            int listClipEnd = listStart + cappedListH();
            if (mouseY >= listStart && mouseY < listClipEnd && !list.isEmpty()) {
                // Converts the y offset into a row, counting from the first visible one; clicking
                // the already selected row runs it, so a second click acts as a confirm.
                int idx = scrollOffset + ((int)mouseY - listStart) / ROW_H;
                if (idx >= 0 && idx < list.size()) {
                    if (selectedIdx == idx) {
                        runCurrent();
                    } else {
                        selectedIdx = idx;
                        scrollToSelected();
                        reinit();
                    }
                    return true;
                }
            }
        }
        // Clicks inside the overlay are consumed even when they hit nothing.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hDelta, double vDelta) {
        // Each wheel step moves one row, and wheel up (positive vDelta) moves toward the top; the
        // int cast drops fractions, so a delta under 1 scrolls nothing.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) vDelta, maxScroll()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Enter only runs once an action is selected; otherwise it falls through to the widgets.
        if ((input.key() == GLFW.GLFW_KEY_ENTER || input.key() == GLFW.GLFW_KEY_KP_ENTER) && selectedIdx >= 0) {
            runCurrent(); return true;
        }
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            // Escape first steps back from a selected action to the list, and only closes the
            // overlay when nothing is selected.
            if (selectedIdx >= 0) { selectedIdx = -1; reinit(); return true; }
            onClose(); return true;
        }
        return super.keyPressed(input);
    }

    /**
     * Runs the trimmed text of the command field. A blank command just closes the overlay. With
     * the paste option set, the text is stored in MultichatClient.pendingChatText instead of being
     * sent. Otherwise a leading slash marks a command, which is sent without the slash, and
     * anything else is sent as a chat message; the overlay closes after each of these cases.
     */
    private void runCurrent() {
        if (commandField == null) return;
        String cmd = commandField.getValue().trim();
        if (cmd.isEmpty()) { onClose(); return; }
        if (MultichatClient.CONFIG.quickActionPasteToChat) {
            MultichatClient.pendingChatText = cmd;
        } else if (cmd.startsWith("/")) {
            LzConnection.sendChatCommand(cmd.substring(1));
        } else {
            LzConnection.sendChatMessage(cmd);
        }
        onClose();
    }

    /**
     * Returns to the screen that opened the overlay.
     */
    @Override public void onClose() {
        LzClient.mc().gui.setScreen(parent);
    }
    /**
     * Not a pause screen, so the game keeps running behind the overlay.
     */
    @Override public boolean isPauseScreen() { return false; }
}
