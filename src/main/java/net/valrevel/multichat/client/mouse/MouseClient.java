/*
 * Creates four standard GLFW cursors and switches the game window between them. It remembers the
 * active cursor, so repeated requests for the same cursor make no GLFW call. init must run before
 * any setter, and cleanup frees the handles.
 */
package net.valrevel.multichat.client.mouse;

import net.valrevel.fabriclib.client.LzClient;

import org.lwjgl.glfw.GLFW;

public class MouseClient {

    private static long arrowCursor;
    private static long handCursor;
    private static long ibeamCursor;
    private static long crosshairCursor;

    /**
     * This holds the handle last applied to the window; init sets it to the arrow cursor.
     */
    private static long currentCursor;

    public static void init() {
        arrowCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_ARROW_CURSOR);
        handCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_HAND_CURSOR);
        ibeamCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_IBEAM_CURSOR);
        crosshairCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_CROSSHAIR_CURSOR);

        currentCursor = arrowCursor;
    }

    public static void setArrowCursor() {
        setCursor(arrowCursor);
    }

    public static void setHandCursor() {
        setCursor(handCursor);
    }

    public static void setIBeamCursor() {
        setCursor(ibeamCursor);
    }

    public static void setCrosshairCursor() {
        setCursor(crosshairCursor);
    }

    public static void resetCursor() {
        setArrowCursor();
    }

    /**
     * Updates currentCursor before applying the handle, so the next request for the same handle
     * returns early.
     */
    private static void setCursor(long cursor) {
        if (currentCursor == cursor) return;

        currentCursor = cursor;
        GLFW.glfwSetCursor(LzClient.mc().getWindow().handle(), cursor);
    }

    /**
     * Destroys the four cursors from init; after this, the setters need init to run again to get
     * live handles.
     */
    public static void cleanup() {
        GLFW.glfwDestroyCursor(arrowCursor);
        GLFW.glfwDestroyCursor(handCursor);
        GLFW.glfwDestroyCursor(ibeamCursor);
        GLFW.glfwDestroyCursor(crosshairCursor);
    }
}
