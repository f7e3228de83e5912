package net.valrevel.fabriclib.input;

import net.valrevel.fabriclib.client.LzClient;

import org.lwjgl.glfw.GLFW;

/** Live keyboard state read through GLFW on the client window. */
public final class LzKeys {
    private LzKeys() {}

    /** True while either Ctrl key is held. */
    public static boolean isCtrlDown() {
        // Polls the live GLFW state rather than key events, so either Ctrl key being held at the
        // moment of the call counts.
        long handle = LzClient.windowHandle();
        return GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
    }
}
