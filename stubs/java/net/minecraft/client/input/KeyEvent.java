// Stand-in for the game's key press event (net.minecraft.client.input.KeyEvent), written from the mod's calls:
// a GLFW key code and the GLFW modifier bits.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int modifiers) {
    public boolean hasControlDown() { return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0; }

    public boolean hasShiftDown() { return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0; }
}
