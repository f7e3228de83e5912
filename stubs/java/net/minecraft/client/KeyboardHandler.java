// Stand-in for the game's keyboard handler (net.minecraft.client), written from the mod's calls.
// The clipboard is GLFW's, through the game window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        String s = GLFW.glfwGetClipboardString(minecraft.getWindow().handle());
        return s == null ? "" : s;
    }

    public void setClipboard(String text) {
        GLFW.glfwSetClipboardString(minecraft.getWindow().handle(), text == null ? "" : text);
    }
}
