// Stand-in for the game's text alignment (net.minecraft.client.gui.TextAlignment): where a line sits relative to
// the x it is drawn at.
package net.minecraft.client.gui;

/**
 * Only LEFT here; the game's enum also has CENTER and RIGHT.
 */
public enum TextAlignment {
    LEFT
}
