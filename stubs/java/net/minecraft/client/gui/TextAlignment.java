// Stand-in for the game's text alignment (net.minecraft.client.gui.TextAlignment): where a line sits relative to
// the x it is drawn at.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT, CENTER, RIGHT;

    /** The left edge of a line of the given width drawn at x. */
    public int calculateLeft(int x, int width) {
        return switch (this) {
            case LEFT -> x;
            case CENTER -> x - width / 2;
            case RIGHT -> x - width;
        };
    }
}
