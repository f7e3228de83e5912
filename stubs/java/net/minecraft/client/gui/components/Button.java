// Stand-in for the game's push button (net.minecraft.client.gui.components.Button), written from the mod's calls:
// a left click (or Enter/Space while focused) on an active, visible button runs its OnPress; the label is drawn
// centred in the button.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.platform.cursor.CursorTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Button extends AbstractWidget {
    /** The narration is the button's own label. */
    protected static final CreateNarration DEFAULT_NARRATION = Button::getMessage;

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        // createNarration is dropped here; the game's Button keeps it for narration.
        this.onPress = onPress;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible || !isFocused()) return false;
        int k = event.key();
        if (k != GLFW.GLFW_KEY_ENTER && k != GLFW.GLFW_KEY_KP_ENTER && k != GLFW.GLFW_KEY_SPACE) return false;
        onPress();
        return true;
    }

    @Override
    protected CursorType hoverCursor() { return CursorTypes.POINTING_HAND; }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        // Solid fills here; the game draws the button from sprite textures.
        graphics.fill(x, y, x + width, y + height, !active ? 0xFF2A2A2A : isHovered || isFocused() ? 0xFF6A6A6A : 0xFF4A4A4A);
        Font font = Minecraft.getInstance().font;
        int textX = x + (width - font.width(message)) / 2;
        graphics.text(font, message, textX, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        Component createNarrationMessage(Button button);
    }

    /** A button that draws only its box and label. */
    public static class Plain extends Button {
        public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
            super(x, y, width, height, message, onPress, createNarration);
        }
    }
}
