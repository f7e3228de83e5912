// Stand-in for the game's GUI input listener (net.minecraft.client.gui.components.events): what a screen passes its
// clicks, drags, scrolls, keys and typed characters to. Every method does nothing unless a widget overrides it.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    default boolean mouseReleased(MouseButtonEvent event) { return false; }

    default boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    default boolean keyPressed(KeyEvent event) { return false; }

    default boolean charTyped(CharacterEvent event) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }

    /** Whether Tab may move the focus here. */
    default boolean canTakeFocus() { return false; }

    /**
     * The game's interface also requires isFocused; this stub asks only setFocused.
     */
    void setFocused(boolean focused);
}
