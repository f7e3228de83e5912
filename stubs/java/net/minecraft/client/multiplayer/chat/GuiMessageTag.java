// Stand-in for the game's chat message indicator (net.minecraft.client.multiplayer.chat), written from the mod's calls.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jetbrains.annotations.Nullable;

/** indicatorColor is RGB (no alpha); the icon is optional. */
public record GuiMessageTag(int indicatorColor, @Nullable Icon icon) {
    private static final GuiMessageTag SYSTEM = new GuiMessageTag(0xB4B4B4, null);
    private static final GuiMessageTag SYSTEM_SINGLE_PLAYER = new GuiMessageTag(0xB4B4B4, null);
    private static final GuiMessageTag NOT_SECURE = new GuiMessageTag(0xD84A4A, null);
    private static final GuiMessageTag ERROR = new GuiMessageTag(0xFF3C3C, null);

    public static GuiMessageTag system() { return SYSTEM; }

    public static GuiMessageTag systemSinglePlayer() { return SYSTEM_SINGLE_PLAYER; }

    public static GuiMessageTag chatNotSecure() { return NOT_SECURE; }

    public static GuiMessageTag chatError() { return ERROR; }

    /** A server-modified chat message. */
    public static GuiMessageTag chatModified(String original) {
        // The original text is ignored here; the game's tag keeps it for its hover text.
        return new GuiMessageTag(0xE0B43C, Icon.CHAT_MODIFIED);
    }

    public enum Icon {
        CHAT_MODIFIED(9, 9, 0xFFE0B43C);

        public final int width;
        public final int height;
        private final int colour;

        Icon(int width, int height, int colour) {
            this.width = width;
            this.height = height;
            this.colour = colour;
        }

        /** Draws the icon as a small outlined box with its top-left corner at (x, y). */
        public void extractRenderState(GuiGraphicsExtractor graphics, int x, int y) {
            graphics.fill(x, y, x + width, y + 1, colour);
            graphics.fill(x, y + height - 1, x + width, y + height, colour);
            graphics.fill(x, y, x + 1, y + height, colour);
            graphics.fill(x + width - 1, y, x + width, y + height, colour);
        }
    }
}
