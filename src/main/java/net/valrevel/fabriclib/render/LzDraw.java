package net.valrevel.fabriclib.render;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.fabriclib.text.LzText;

/**
 * GUI drawing utility. Wraps GuiGraphicsExtractor methods.
 */
public final class LzDraw {
    private LzDraw() {}

    /**
     * The font is looked up on every call, so a font swapped on the client is seen by the next
     * draw or measurement.
     */
    private static Font font() { return LzClient.mc().font; }

    // --- Fill / rect ---
    /**
     * Fills a rectangle with color.
     */
    public static void fill(LzDrawContext ctx, int x1, int y1, int x2, int y2, int colour) {
        ctx.mc().fill(x1, y1, x2, y2, colour);
    }

    /**
     * Fills a vertical gradient.
     */
    public static void fillGradientV(LzDrawContext ctx, int x1, int y1, int x2, int y2, int colourTop, int colourBottom) {
        ctx.mc().fillGradient(x1, y1, x2, y2, colourTop, colourBottom);
    }

    /**
     * Fills a rectangle with color; the z value is ignored.
     */
    public static void fill(LzDrawContext ctx, int x1, int y1, int x2, int y2, int z, int colour) {
        // This overload takes z only to match the other call shape; it draws exactly as the
        // five-argument fill does.
        ctx.mc().fill(x1, y1, x2, y2, colour);
    }

    /**
     * Draws a 1px border.
     */
    public static void drawBorder(LzDrawContext ctx, int x1, int y1, int x2, int y2, int colour) {
        drawBorder(ctx, x1, y1, x2, y2, 1, colour);
    }

    /**
     * Draws a border with specified thickness.
     */
    public static void drawBorder(LzDrawContext ctx, int x1, int y1, int x2, int y2, int thickness, int colour) {
        // Top and bottom strips span the full width; the side strips span the full height, so
        // corners are filled twice. With thickness 1 on a 10x10 box, rows y1 and y2-1 and columns
        // x1 and x2-1 are painted.
        fill(ctx, x1, y1, x2, y1 + thickness, colour);
        // The bottom strip starts at y2 - thickness, so the border stays inside the rectangle
        // rather than outside it.
        fill(ctx, x1, y2 - thickness, x2, y2, colour);
        fill(ctx, x1, y1, x1 + thickness, y2, colour);
        fill(ctx, x2 - thickness, y1, x2, y2, colour);
    }

    // --- Dividers ---
    /**
     * Draws a horizontal divider.
     */
    public static void drawHDivider(LzDrawContext ctx, int x, int y, int w, int colour) {
        fill(ctx, x, y, x + w, y + 1, colour);
    }

    /**
     * Draws a vertical divider.
     */
    public static void drawVDivider(LzDrawContext ctx, int x, int y, int h, int colour) {
        fill(ctx, x, y, x + 1, y + h, colour);
    }

    // --- Scissor ---
    /**
     * Enables scissor test region.
     */
    public static void enableScissor(LzDrawContext ctx, int x1, int y1, int x2, int y2) {
        ctx.mc().enableScissor(x1, y1, x2, y2);
    }

    /**
     * Disables scissor.
     */
    public static void disableScissor(LzDrawContext ctx) {
        ctx.mc().disableScissor();
    }

    // --- Matrix ---
    /**
     * Pushes current GUI transformation matrix.
     */
    public static void pushMatrix(LzDrawContext ctx) { ctx.mc().pose().pushMatrix(); }

    /**
     * Pops the GUI transformation matrix.
     */
    public static void popMatrix(LzDrawContext ctx) { ctx.mc().pose().popMatrix(); }

    /**
     * Applies translation.
     */
    public static void translate(LzDrawContext ctx, float x, float y) { ctx.mc().pose().translate(x, y); }

    /**
     * Applies scale.
     */
    public static void scale(LzDrawContext ctx, float sx, float sy) { ctx.mc().pose().scale(sx, sy); }

    // --- Text ---
    /**
     * Draws text with shadow.
     */
    public static void drawText(LzDrawContext ctx, String text, int x, int y, int colour) {
        // The text overloads without a shadow flag go through the short text call; only
        // drawTextNoShadow passes false.
        ctx.mc().text(font(), text, x, y, colour);
    }

    /**
     * Draws text with shadow.
     */
    public static void drawText(LzDrawContext ctx, LzText text, int x, int y, int colour) {
        ctx.mc().text(font(), text.mc(), x, y, colour);
    }

    /**
     * Draws formatted text with shadow.
     */
    public static void drawText(LzDrawContext ctx, FormattedCharSequence text, int x, int y, int colour) {
        ctx.mc().text(font(), text, x, y, colour);
    }

    /**
     * Draws text with shadow.
     */
    public static void drawText(LzDrawContext ctx, LzOrderedText text, int x, int y, int colour) {
        ctx.mc().text(font(), text.mc(), x, y, colour);
    }

    /**
     * Draws text without shadow.
     */
    public static void drawTextNoShadow(LzDrawContext ctx, String text, int x, int y, int colour) {
        ctx.mc().text(font(), text, x, y, colour, false);
    }

    /**
     * Draws centered text.
     */
    public static void drawCenteredText(LzDrawContext ctx, String text, int centerX, int y, int colour) {
        ctx.mc().centeredText(font(), text, centerX, y, colour);
    }

    /**
     * Draws centered text.
     */
    public static void drawCenteredText(LzDrawContext ctx, LzText text, int centerX, int y, int colour) {
        ctx.mc().centeredText(font(), text.mc(), centerX, y, colour);
    }

    /**
     * Draws scaled text.
     */
    public static void drawScaledText(LzDrawContext ctx, String text, int x, int y, float scale, int colour) {
        // The push and pop bracket the translate and scale so they apply only to this text and
        // later draws see the old matrix.
        pushMatrix(ctx);
        // Translating before scaling keeps x and y in unscaled pixels, so only the glyphs grow;
        // scale 2 at (10, 20) draws from (10, 20) with double-size letters.
        translate(ctx, x, y);
        scale(ctx, scale, scale);
        // Drawing at the origin places the text at the translated point after the matrix is set.
        ctx.mc().text(font(), text, 0, 0, colour);
        popMatrix(ctx);
    }

    // --- Text measurement ---
    /**
     * Returns string width in pixels.
     */
    public static int textWidth(String text) { return font().width(text); }

    /**
     * Returns text width in pixels.
     */
    public static int textWidth(LzText text) { return font().width(text.mc()); }

    /**
     * Returns width of formatted sequence.
     */
    public static int textWidth(FormattedCharSequence text) { return font().width(text); }

    /**
     * Returns width of ordered text.
     */
    public static int textWidth(LzOrderedText text) { return font().width(text.mc()); }

    /**
     * Returns the text handler for wrapping.
     */
    public static StringSplitter textHandler() { return font().getSplitter(); }

    // --- Scaled screen ---
    /**
     * Returns screen width in GUI scale.
     */
    public static int scaledWidth(LzDrawContext ctx) { return LzClient.mc().getWindow().getGuiScaledWidth(); }

    /**
     * Returns screen height in GUI scale.
     */
    public static int scaledHeight(LzDrawContext ctx) { return LzClient.mc().getWindow().getGuiScaledHeight(); }
}
