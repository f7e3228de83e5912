// Stand-in for the game's GUI draw-state collector (net.minecraft.client.gui.GuiGraphicsExtractor), written from the
// mod's calls. Nothing is rendered: each text drawn is recorded (position after the pose, colour, plain string),
// texts wholly outside the current scissor are left out, fills are ignored, and the last cursor requested is kept,
// so the host can print a frame as text (dump(), cursor()).
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.platform.cursor.CursorTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public enum HoveredTextEffects { TOOLTIP_AND_CURSOR }

    /** One text drawn: screen position (after the pose), ARGB colour and the plain string. */
    public record DrawnText(int x, int y, int colour, String text) {
        @Override
        public String toString() { return String.format("%d,%d #%08X %s", x, y, colour, text); }
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final List<DrawnText> texts = new ArrayList<>();
    private final Deque<float[]> scissors = new ArrayDeque<>();
    private final double mouseX, mouseY;
    @Nullable private CursorType cursor;

    /** A frame with the mouse where the game's mouse handler has it (in scaled GUI coordinates). */
    public GuiGraphicsExtractor() {
        this(mouse(true), mouse(false));
    }

    public GuiGraphicsExtractor(double mouseX, double mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    private static double mouse(boolean x) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.mouseHandler == null) return Double.NaN;
        return (x ? mc.mouseHandler.xpos() : mc.mouseHandler.ypos()) / mc.getWindow().getGuiScale();
    }

    public Matrix3x2fStack pose() { return pose; }

    /** Starts a new drawing layer; order does not matter for a recorded frame. */
    public void nextStratum() {
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colourTop, int colourBottom) {
    }

    /** Clips later texts to the rectangle (in the current pose), inside any clip already set. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        float[] r = {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)};
        float[] outer = scissors.peek();
        if (outer != null) {
            r = new float[] {Math.max(r[0], outer[0]), Math.max(r[1], outer[1]), Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
        }
        scissors.push(r);
    }

    public void disableScissor() {
        // An unmatched disable does nothing here; the game throws on scissor stack underflow.
        scissors.poll();
    }

    public void requestCursor(CursorType cursor) {
        this.cursor = cursor;
    }

    // ── text ────────────────────────────────────────────────────────────────────

    public void text(Font font, @Nullable String text, int x, int y, int colour) {
        // The shadow flag is dropped; a recorded text does not show whether it had a shadow.
        text(font, text, x, y, colour, true);
    }

    public void text(Font font, @Nullable String text, int x, int y, int colour, boolean shadow) {
        if (text != null) record(pose, x, y, font.width(text), font.lineHeight, colour, text);
    }

    public void text(Font font, @Nullable Component text, int x, int y, int colour) {
        text(font, text, x, y, colour, true);
    }

    public void text(Font font, @Nullable Component text, int x, int y, int colour, boolean shadow) {
        if (text != null) record(pose, x, y, font.width(text), font.lineHeight, colour, text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour) {
        text(font, text, x, y, colour, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        record(pose, x, y, font.width(text), font.lineHeight, colour, plain(text));
    }

    public void centeredText(Font font, String text, int centerX, int y, int colour) {
        text(font, text, centerX - font.width(text) / 2, y, colour);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int colour) {
        text(font, text, centerX - font.width(text) / 2, y, colour);
    }

    /**
     * A drawer for styled lines that also reports the style under the mouse to hoveredStyle; a clickable
     * style under the mouse asks for the pointing-hand cursor.
     */
    public ActiveTextCollector textRenderer(HoveredTextEffects effects, Consumer<Style> hoveredStyle) {
        // effects is not read; unlike the game, no tooltip is shown for a hovered style's hover
        // event.
        Font font = Minecraft.getInstance().font;
        return new ActiveTextCollector() {
            @Override
            public Parameters defaultParameters() {
                return new Parameters(new Matrix3x2f(pose));
            }

            @Override
            public void accept(TextAlignment alignment, int x, int y, Parameters parameters, FormattedCharSequence text) {
                // Alignment is ignored: the left edge is always x, where the game shifts centred
                // and right-aligned text.
                int width = font.width(text);
                int alpha = Math.round(255 * Math.clamp(parameters.opacity(), 0f, 1f));
                // Every line is recorded white at the given opacity; style colours are not
                // applied.
                record(parameters.pose(), x, y, width, font.lineHeight, alpha << 24 | 0xFFFFFF, plain(text));
                if (Double.isNaN(mouseX)) return;
                Vector2f local = new Matrix3x2f(parameters.pose()).invert()
                        .transformPosition((float) mouseX, (float) mouseY, new Vector2f());
                if (local.y < y || local.y >= y + font.lineHeight || local.x < x || local.x >= x + width) return;
                Style style = styleAt(font, text, local.x - x);
                if (style == null) return;
                hoveredStyle.accept(style);
                if (style.getClickEvent() != null) requestCursor(CursorTypes.POINTING_HAND);
            }
        };
    }

    /** The style of the character whose advance covers localX. */
    @Nullable
    private static Style styleAt(Font font, FormattedCharSequence text, float localX) {
        Style[] found = {null};
        float[] advance = {0};
        text.accept((index, style, codepoint) -> {
            advance[0] += font.width(Character.toString(codepoint));
            if (advance[0] > localX) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    private static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codepoint) -> {
            sb.appendCodePoint(codepoint);
            return true;
        });
        return sb.toString();
    }

    private void record(Matrix3x2fc m, float x, float y, int width, int lineHeight, int colour, String text) {
        if (text.isEmpty()) return;
        Vector2f a = m.transformPosition(x, y, new Vector2f());
        Vector2f b = m.transformPosition(x + width, y + lineHeight, new Vector2f());
        float[] clip = scissors.peek();
        if (clip != null && (Math.max(a.x, b.x) <= clip[0] || Math.min(a.x, b.x) >= clip[2]
                || Math.max(a.y, b.y) <= clip[1] || Math.min(a.y, b.y) >= clip[3])) return;
        texts.add(new DrawnText(Math.round(a.x), Math.round(a.y), colour, text));
    }

    // ── host side ───────────────────────────────────────────────────────────────

    /** One line per text drawn: {@code x,y #AARRGGBB text}. */
    public List<String> dump() {
        return texts.stream().map(DrawnText::toString).toList();
    }

    /** The last cursor requested this frame, or the arrow when none was. */
    public CursorType cursor() {
        return cursor != null ? cursor : CursorTypes.ARROW;
    }
}
