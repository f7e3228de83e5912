/*
 * Lets the user move and resize chat panels directly on screen, and keeps a snapshot of their
 * layout so the edits can be saved or rolled back. init records each panel's layout once. lzRender
 * and every mouse handler rebuild each panel's screen rectangle from its current settings through
 * bounds(). A left click picks one interaction mode, trying resize edges first, then the
 * unfocused-height line, then the panel body. mouseDragged writes new anchor, position and size
 * values into the active panel, and mouseReleased clears every mode. Esc and Cancel check the
 * snapshot and either ask to save or restore it before returning to the parent screen.
 */
package net.valrevel.multichat.client.config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;

import org.lwjgl.glfw.GLFW;

public class PanelLayoutScreen extends LzScreen {
    /**
     * Grid spacing in screen pixels, used both for snapping coordinates and for drawing the guide
     * lines.
     */
    private static final int GRID_SIZE = 8;
    /**
     * Tolerance in pixels on either side of a panel's right or bottom edge within which a click or
     * hover counts as grabbing that edge.
     */
    private static final int EDGE_GRAB = 7;
    /**
     * Left padding in unscaled units, added before the panel's x offset; the right-side
     * counterpart below is used for the outer border and the right wall snap target.
     */
    private static final int OUTER_PAD = 4;
    private static final int OUTER_PAD_R = 8;
    /**
     * A dragged centre within this many pixels of the left or right wall-aligned centre jumps to
     * that wall.
     */
    private static final int WALL_SNAP_DIST = 24;

    private enum ResizeDir { WIDTH, HEIGHT }

    private final Screen parent;
    private boolean snapEnabled = true;

    /**
     * At most one of dragging, resizing and unfocusedLineDragging is set by a click, because
     * mouseClicked returns as soon as it sets one; mouseReleased clears all three, while
     * lastDragged survives for the To Wall button.
     */
    private ChatPanel dragging = null;
    private ChatPanel lastDragged = null;
    /**
     * Distance from the grabbed (snapped) panel centre to the cursor, so the panel does not jump
     * to centre itself under the mouse.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    private ChatPanel resizing = null;
    private ResizeDir resizeDir = null;
    /**
     * Left x or top y of the panel in screen pixels, captured after pinning; it stays fixed while
     * the opposite edge follows the mouse.
     */
    private int resizeAnchorX1 = 0;
    private int resizeAnchorY1 = 0;

    private ChatPanel unfocusedLineDragging = null;

    // Layout values captured on first open, restored on cancel
    private final Map<ChatPanel, Object[]> originals = new HashMap<>();

    public PanelLayoutScreen(Screen parent) {
        super("Panel Layout");
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init can run more than once on one screen instance, for example when the window is
        // resized, and the emptiness check stops a later call from replacing the snapshot with
        // already edited values.
        if (originals.isEmpty())
            for (ChatPanel p : ChatManager.getAllPanels())
                originals.put(p, new Object[]{
                    p.anchor(), p.customX(), p.customY(),
                    p.customWidth(), p.customHeightLines(), p.customUnfocusedHeightLines()
                });

        addRenderableWidget(LzButton.of("Save", width / 2 - 53, height - 26, 50, 18, b -> save()));
        addRenderableWidget(LzButton.of("Cancel", width / 2 + 3, height - 26, 50, 18, b -> cancel()));
        // The label comes from the current snapEnabled value, so the toggle state survives a
        // re-init; the click handler flips the flag and relabels its own button.
        addRenderableWidget(LzButton.of(snapEnabled ? "Snap: ON" : "Snap: OFF",
                width - 82, height - 26, 78, 18, b -> {
            snapEnabled = !snapEnabled;
            b.setMessage(LzText.literal(snapEnabled ? "Snap: ON" : "Snap: OFF"));
        }));
        // Acts on the most recently dragged panel; before any drag, lastDragged is null and
        // snapToNearestWall returns without doing anything.
        addRenderableWidget(LzButton.of("To Wall", 4, height - 26, 58, 18, b -> snapToNearestWall(lastDragged)));
    }

    /**
     * Converts the game's unfocused chat height option to pixels as 20 + h * 160, then to whole
     * lines. For example, h = 0.5 gives 100 px, which is 11 lines at a line height of 9. The
     * result is never below 1.
     */
    private int unfocusedMcLines(ChatPanel panel) {
        double h = LzClient.mc().options.chatHeightUnfocused().get();
        int heightPx = (int) (20.0 + h * 160.0);
        int lineHeight = panel.resolveLineHeight();
        return Math.max(1, heightPx / lineHeight);
    }

    private int focusedLines(ChatPanel panel) {
        return panel.resolveFocusedLines();
    }

    /**
     * Returns the panel's unscaled bottom text baseline. For custom panels it inverts pinToCustom:
     * the centre y is (topY - lines*lh/2 + 5) * scale, so topY = customY*height/scale + lines*lh/2
     * - 5. Anchored and primary panels sit at (height - 40) / scale, for example 440 with a height
     * of 480 and a scale of 1.
     */
    private int focusedTopY(ChatPanel panel) {
        if (!panel.primary() && panel.anchor() == ChatPanel.Anchor.CUSTOM) {
            int lines = focusedLines(panel);
            int lineHeight = panel.resolveLineHeight();
            return (int) (panel.customY() * height / panel.resolveScale() + (lines * lineHeight) / 2.0f - 5);
        }
        return LzMath.floor((height - 40) / panel.resolveScale());
    }

    /**
     * Builds the scaled screen rectangle {x1, y1, x2, y2}, spanning the padded x offset plus the
     * chat width across, and from topY minus the focused lines' height down to topY + 10. For
     * example, with scale 1, offset 0, width 320, topY 440 and 10 lines of 9, the result is 4..324
     * by 350..450.
     */
    private int[] bounds(ChatPanel panel) {
        float scale = panel.resolveScale();
        int chatWidth = panel.resolveWidth();
        int lines = focusedLines(panel);
        int lineHeight = panel.resolveLineHeight();
        int xOffset = panel.computeXOffset(width);
        int topY = focusedTopY(panel);
        int x1 = Math.round((OUTER_PAD + xOffset) * scale);
        int y1 = Math.round((topY - lines * lineHeight) * scale);
        int x2 = Math.round((OUTER_PAD + xOffset + chatWidth) * scale);
        int y2 = Math.round((topY + 10) * scale);
        return new int[]{x1, y1, x2, y2};
    }

    private int snap(int v) {
        // Rounds to the nearest grid multiple, so 13 becomes 16 and 11 becomes 8; with snapping
        // off the value passes through unchanged.
        return snapEnabled ? Math.round((float) v / GRID_SIZE) * GRID_SIZE : v;
    }

    /**
     * Sets a LEFT or RIGHT anchor depending on which half of the screen holds the panel's centre,
     * with the exact midpoint going LEFT. Primary panels are never changed.
     */
    private void snapToNearestWall(ChatPanel panel) {
        if (panel == null || panel.primary()) return;
        int[] b = bounds(panel);
        int cx = (b[0] + b[2]) / 2;
        panel.setAnchor(cx <= width / 2 ? ChatPanel.Anchor.LEFT : ChatPanel.Anchor.RIGHT);
    }

    /**
     * Uses exact equality on every captured field, so dragging a panel back by hand usually still
     * counts as a change. Only panels present in the snapshot are checked.
     */
    private boolean isDirty() {
        for (var e : originals.entrySet()) {
            ChatPanel p = e.getKey();
            Object[] o = e.getValue();
            if (p.anchor() != o[0]) return true;
            if (p.customX() != (float) o[1]) return true;
            if (p.customY() != (float) o[2]) return true;
            if (p.customWidth() != (int) o[3]) return true;
            if (p.customHeightLines() != (int) o[4]) return true;
            if (p.customUnfocusedHeightLines() != (int) o[5]) return true;
        }
        return false;
    }

    /**
     * Uses the panel's own unfocused line count when it is positive and otherwise the game's
     * setting. The count is capped at the focused line count so the line never rises above the
     * panel's top edge, and the returned y is in scaled screen pixels.
     */
    private int unfocusedLineScreenY(ChatPanel panel) {
        float scale = panel.resolveScale();
        int lineHeight = panel.resolveLineHeight();
        int topY = focusedTopY(panel);
        int ufLines = panel.customUnfocusedHeightLines() > 0
                ? panel.customUnfocusedHeightLines()
                : unfocusedMcLines(panel);
        ufLines = Math.min(ufLines, focusedLines(panel));
        return Math.round((topY - ufLines * lineHeight) * scale);
    }

    /**
     * Converts an anchored panel to CUSTOM, storing its current rectangle centre as fractions of
     * the screen size so it stays where it appears. Panels that are already custom are left
     * untouched.
     */
    private void pinToCustom(ChatPanel panel, int[] b) {
        if (panel.anchor() == ChatPanel.Anchor.CUSTOM) return;
        panel.setCustomX(((b[0] + b[2]) / 2.0f) / width);
        panel.setCustomY(((b[1] + b[3]) / 2.0f) / height);
        panel.setAnchor(ChatPanel.Anchor.CUSTOM);
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        // The darkening overlay is drawn only while a world is loaded.
        if (LzWorld.isLoaded())
            LzDraw.fill(ctx, 0, 0, width, height, Colors.OVERLAY);
        // Widgets are drawn before the grid and panels, so the panel outlines appear on top of
        // them.
        super.lzRender(ctx, mouseX, mouseY, delta);

        if (snapEnabled) {
            for (int gx = 0; gx < width; gx += GRID_SIZE)
                LzDraw.fill(ctx, gx, 0, gx + 1, height, Colors.GRID_LINE);
            for (int gy = 0; gy < height; gy += GRID_SIZE)
                LzDraw.fill(ctx, 0, gy, width, gy + 1, Colors.GRID_LINE);
        }

        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (!panel.isEnabled()) continue;
            int[] b = bounds(panel);
            int x1 = b[0];
            int y1 = b[1];
            int x2 = b[2];
            int y2 = b[3];
            int cx = (x1 + x2) / 2;
            int cy = (y1 + y2) / 2;
            boolean hov = mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;
            int outerCol = panel.primary() ? Colors.PANEL_PRIMARY_TINT : Colors.PANEL_SECONDARY_TINT;
            // The outer tint border extends OUTER_PAD to the left and OUTER_PAD_R to the right of
            // the inner rectangle.
            LzDraw.drawBorder(ctx, x1 - OUTER_PAD, y1, x2 + OUTER_PAD_R, y2, outerCol);

            // Primary panels are drawn as locked, with no handles or unfocused line, and every
            // mouse handler skips them.
            if (panel.primary()) {
                LzDraw.fill(ctx, x1, y1, x2, y2, Colors.PANEL_LOCKED_FILL);
                LzDraw.drawBorder(ctx, x1, y1, x2, y2, Colors.PANEL_LOCKED_BORDER);
                LzDraw.drawCenteredText(ctx, LzText.literal(panel.name() + " (locked)"), cx, cy - 4, Colors.PANEL_LOCKED_TEXT);
                LzDraw.drawCenteredText(ctx, LzText.literal("primary panel"), cx, cy + 5, Colors.PANEL_LOCKED_SUBTITLE);
                continue;
            }

            boolean drag = dragging == panel;
            boolean resiz = resizing == panel;
            // Colour priority is an active drag or resize first, then hover, then the idle style.
            int fillCol = drag || resiz ? Colors.PANEL_DRAG_FILL : hov ? 0x22FFFFFF : Colors.PANEL_FILL_FAINT;
            int borderCol = drag || resiz ? Colors.PANEL_DRAG_BORDER : hov ? 0xFFFFFFFF : 0xFF888888;
            int labelCol = drag || resiz ? Colors.GOLD : hov ? 0xFFFFFFFF : Colors.PANEL_NORMAL_LABEL;
            LzDraw.fill(ctx, x1, y1, x2, y2, fillCol);
            LzDraw.drawBorder(ctx, x1, y1, x2, y2, borderCol);
            // The label falls back to the panel id when the name is empty. Custom panels show
            // their centre fractions to two decimals, while anchored panels show the anchor name
            // plus a nonzero margin, for example "left +5".
            String name = panel.name().isEmpty() ? String.valueOf(panel.id()) : panel.name();
            String anchor = panel.anchor() == ChatPanel.Anchor.CUSTOM
                    ? String.format("%.2f, %.2f", panel.customX(), panel.customY())
                    : panel.anchor().name().toLowerCase() + (panel.margin() != 0 ? " +" + panel.margin() : "");
            LzDraw.drawCenteredText(ctx, LzText.literal(name), cx, cy - 4, labelCol);
            LzDraw.drawCenteredText(ctx, LzText.literal(anchor), cx, cy + 5, Colors.PANEL_ANCHOR_TEXT);
            LzDraw.fill(ctx, x1 + 1, y1 + 1, x2 - 1, y1 + 10, drag ? Colors.PANEL_DRAG_HEADER : 0x44FFFFFF);
            LzDraw.drawCenteredText(ctx, LzText.literal("drag"), cx, y1 + 2, drag ? Colors.GOLD : 0x88FFFFFF);
            // These handle hover tests mirror the hit tests in mouseClicked but are switched off
            // while the panel is being dragged.
            boolean hovRight = !drag && mouseX >= x2 - EDGE_GRAB && mouseX <= x2 + EDGE_GRAB && mouseY >= y1 && mouseY < y2;
            int rightCol = resiz && resizeDir == ResizeDir.WIDTH ? Colors.PANEL_RESIZE_ACTIVE : hovRight ? Colors.PANEL_RESIZE_HOVER : 0x44FFFFFF;
            LzDraw.fill(ctx, x2 - 3, y1 + 12, x2 + 3, y2 - 4, rightCol);
            boolean hovBot = !drag && mouseX >= x1 && mouseX < x2 && mouseY >= y2 - EDGE_GRAB && mouseY <= y2 + EDGE_GRAB;
            int botCol = resiz && resizeDir == ResizeDir.HEIGHT ? Colors.PANEL_RESIZE_ACTIVE : hovBot ? Colors.PANEL_RESIZE_HOVER : 0x44FFFFFF;
            LzDraw.fill(ctx, x1 + 12, y2 - 3, x2 - 12, y2 + 3, botCol);

            if (resiz) {
                String sizeInfo = "w:" + panel.resolveWidth() + "  h:" + focusedLines(panel) + " lines";
                LzDraw.drawCenteredText(ctx, LzText.literal(sizeInfo), cx, y1 - 10, Colors.GOLD);
            }

            if (!panel.lockUnfocusedToFocused()) {
                int lineY = unfocusedLineScreenY(panel);
                // Highlighted while being dragged, or when hovered within 7 px while no
                // interaction is active; the tolerance matches the click test.
                boolean hovLine = unfocusedLineDragging == panel
                        || (dragging == null && resizing == null && unfocusedLineDragging == null
                            && mouseX >= x1 - 4 && mouseX <= x2 + 8 && Math.abs(mouseY - lineY) <= 7);
                int lineCol = hovLine ? Colors.PANEL_UNFOCUSED_LINE : Colors.PANEL_UNFOCUSED_LINE_DIM;
                LzDraw.fill(ctx, x1 - 4, lineY - 1, x2 + 8, lineY + 1, lineCol);
                int ufLines = Math.min(
                        panel.customUnfocusedHeightLines() > 0 ? panel.customUnfocusedHeightLines() : unfocusedMcLines(panel),
                        focusedLines(panel));
                LzDraw.drawText(ctx, LzText.literal("unfocused: " + ufLines + " lines"),
                        x1, lineY + 3, hovLine ? Colors.PANEL_UNFOCUSED_LINE : Colors.PANEL_UNFOCUSED_LINE_DIM);
            }
        }

        LzDraw.drawCenteredText(ctx, LzText.literal("Drag panels  |  Drag edges to resize  |  Green line = unfocused height  |  Esc / Cancel = revert"),
                width / 2, 6, 0xFFAAAAAA);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        double mouseX = click.x();
        double mouseY = click.y();
        int button = click.button();
        // Widgets get the first chance at the click, and only the left button starts an
        // interaction.
        if (super.mouseClicked(click, isDoubleClick)) return true;
        if (button != 0) return false;

        // Edges are tested before anything else, the right edge before the bottom, and the first
        // matching panel in list order wins. Bounds are recomputed after pinning because the
        // rectangle now comes from the custom-position path.
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (panel.primary() || !panel.isEnabled()) continue;
            int[] b = bounds(panel);
            int x1 = b[0];
            int y1 = b[1];
            int x2 = b[2];
            int y2 = b[3];
            if (mouseX >= x2 - EDGE_GRAB && mouseX <= x2 + EDGE_GRAB && mouseY >= y1 && mouseY < y2) {
                pinToCustom(panel, b);
                resizing = panel;
                resizeDir = ResizeDir.WIDTH;
                resizeAnchorX1 = bounds(panel)[0];
                return true;
            }
            if (mouseX >= x1 && mouseX < x2 && mouseY >= y2 - EDGE_GRAB && mouseY <= y2 + EDGE_GRAB) {
                pinToCustom(panel, b);
                resizing = panel;
                resizeDir = ResizeDir.HEIGHT;
                resizeAnchorY1 = bounds(panel)[1];
                return true;
            }
        }

        // The unfocused-height line is tested only after all edges, so an edge handle wins where
        // the two overlap.
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (panel.primary() || !panel.isEnabled() || panel.lockUnfocusedToFocused()) continue;
            int[] b = bounds(panel);
            int lineY = unfocusedLineScreenY(panel);
            if (mouseX >= b[0] - 4 && mouseX <= b[2] + 8 && Math.abs(mouseY - lineY) <= 7) {
                unfocusedLineDragging = panel;
                return true;
            }
        }

        ChatPanel hit = null;
        // The loop does not break, so the last matching panel wins, which is the one drawn last
        // and therefore on top.
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (panel.primary() || !panel.isEnabled()) continue;
            int[] b = bounds(panel);
            if (mouseX >= b[0] && mouseX < b[2] && mouseY >= b[1] && mouseY < b[3]) hit = panel;
        }
        if (hit == null) return false;

        int[] b = bounds(hit);
        // The body is pinned, then its centre is snapped to the grid and stored, so the drag
        // starts from a grid-aligned position.
        pinToCustom(hit, b);
        int[] nb = bounds(hit);
        int initCX = snap((nb[0] + nb[2]) / 2);
        int initCY = snap((nb[1] + nb[3]) / 2);
        hit.setCustomX((float) initCX / width);
        hit.setCustomY((float) initCY / height);

        dragging = hit;
        lastDragged = hit;
        dragOffsetX = (int) mouseX - initCX;
        dragOffsetY = (int) mouseY - initCY;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        double mouseX = click.x();
        double mouseY = click.y();
        int button = click.button();
        // Converts the mouse y into an unscaled distance above the baseline and truncates it to
        // whole lines, clamped to 1..focused lines. For example, topY 440, scale 1, mouse 350 and
        // lh 9 give 10 lines.
        if (unfocusedLineDragging != null && button == 0) {
            float scale = unfocusedLineDragging.resolveScale();
            int lineHeight = unfocusedLineDragging.resolveLineHeight();
            int topY = focusedTopY(unfocusedLineDragging);
            int maxLines = focusedLines(unfocusedLineDragging);
            int newLines = (int) ((topY - mouseY / scale) / lineHeight);
            newLines = Math.max(1, Math.min(newLines, maxLines));
            unfocusedLineDragging.setCustomUnfocusedHeightLines(newLines);
            return true;
        }

        if (resizing != null && button == 0) {
            float scale = resizing.resolveScale();
            if (resizeDir == ResizeDir.WIDTH) {
                // The width is measured from the captured left edge, with a minimum of 40, and
                // customX is set to the new centre measured from that same left edge.
                resizing.setCustomWidth(Math.max(40, (int) ((mouseX - resizeAnchorX1) / scale)));
                resizing.setCustomX((resizeAnchorX1 + resizing.customWidth() * scale / 2.0f) / width);
            } else {
                int lh = resizing.resolveLineHeight();
                float y1Unscaled = resizeAnchorY1 / scale;
                // The bottom edge lies 10 units below the baseline, so the mouse y is reduced by
                // 10 before counting lines from the captured top, with a minimum of 2. For
                // example, top 350 and mouse 460 at scale 1 give (450 - 350) / 9 = 11 lines.
                // customY is then set to the centre of the held top and the new bottom.
                float newTopY = (float)(mouseY / scale) - 10f;
                resizing.setCustomHeightLines(Math.max(2, (int) ((newTopY - y1Unscaled) / lh)));
                resizing.setCustomY((resizeAnchorY1 + (resizing.customHeightLines() * lh + 10) * scale / 2.0f) / height);
            }
            return true;
        }

        if (dragging != null && button == 0) {
            float scale = dragging.resolveScale();
            int chatWidth = dragging.resolveWidth();
            int rawCX = (int) mouseX - dragOffsetX;
            int rawCY = (int) mouseY - dragOffsetY;

            int finalCX;
            if (snapEnabled) {
                // The wall targets are the centres at which the panel would touch the left or
                // right padding. For example, at scale 1 with a chat width of 320, leftCX is 164,
                // so a raw centre of 180 (16 px away) snaps to 164.
                int leftCX = Math.round((OUTER_PAD + chatWidth / 2.0f) * scale);
                int rightCX = Math.round(width - (OUTER_PAD_R + chatWidth / 2.0f) * scale);
                if (Math.abs(rawCX - leftCX) <= WALL_SNAP_DIST)
                    finalCX = leftCX;
                else if (Math.abs(rawCX - rightCX) <= WALL_SNAP_DIST)
                    finalCX = rightCX;
                else
                    finalCX = snap(rawCX);
            } else {
                finalCX = rawCX;
            }

            dragging.setCustomX((float) finalCX / width);
            // The vertical position only ever grid-snaps, and snap itself passes the value through
            // when snapping is off.
            dragging.setCustomY((float) snap(rawCY) / height);
            return true;
        }
        // With no active mode, or for another button, the event goes to the base screen.
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Releasing any button ends every mode.
        dragging = null;
        resizing = null;
        unfocusedLineDragging = null;
        return super.mouseReleased(click);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Esc is routed through the dirty check instead of the default close, so unsaved edits
        // lead to a prompt.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            attemptClose();
            return true;
        }
        return super.keyPressed(input);
    }

    private void attemptClose() {
        // The confirm screen receives this screen plus save and restoreAndClose as its callbacks;
        // with no changes, restoring only rewrites identical values before closing.
        if (isDirty())
            LzClient.mc().gui.setScreen(new ConfirmScreen(this,
                "Save changes?", this::save, this::restoreAndClose));
        else
            restoreAndClose();
    }

    private void save() {
        // Edits are already live on the panel objects, so saving only writes the config and
        // returns to the parent.
        MultichatClient.saveTabsToConfig();
        onClose();
    }

    private void cancel() {
        attemptClose();
    }

    private void restoreAndClose() {
        // Writes every snapshot value back with casts matching the capture order in init.
        for (var e : originals.entrySet()) {
            ChatPanel p = e.getKey();
            Object[] o = e.getValue();
            p.setAnchor((ChatPanel.Anchor) o[0]);
            p.setCustomX((float) o[1]);
            p.setCustomY((float) o[2]);
            p.setCustomWidth((int) o[3]);
            p.setCustomHeightLines((int) o[4]);
            p.setCustomUnfocusedHeightLines((int) o[5]);
        }
        onClose();
    }

    @Override
    public void onClose() {
        LzClient.mc().gui.setScreen(parent);
    }
}
