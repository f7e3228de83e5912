// Stand-in for the game's window (com.mojang.blaze3d.platform), written from the mod's calls.
// A real GLFW window without a client API (no OpenGL), on the X display in $DISPLAY; the GUI scale is fixed.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.system.MemoryUtil.NULL;

import org.lwjgl.glfw.GLFWErrorCallback;

public final class Window {
    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 720;
    public static final int DEFAULT_GUI_SCALE = 2;

    /** One error callback for the process, kept for its whole life. */
    private static GLFWErrorCallback errorCallback;
    /** Windows open in this process; GLFW is shut down when the last one closes. */
    private static int openWindows;

    private final long handle;
    private final int width;
    private final int height;
    private final int guiScale;
    private final Thread thread = Thread.currentThread();
    private boolean closed;

    public Window(int width, int height, int guiScale, String title) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        synchronized (Window.class) {
            if (errorCallback == null) {
                errorCallback = GLFWErrorCallback.create((code, desc) ->
                        System.err.println("[glfw] error " + code + ": " + GLFWErrorCallback.getDescription(desc)));
            }
            glfwSetErrorCallback(errorCallback);
            // Use the X display ($DISPLAY, e.g. Xvfb) even when a Wayland session is around.
            if (System.getenv("DISPLAY") != null) glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_X11);
            if (!glfwInit())
                throw new IllegalStateException("GLFW could not start; an X display is needed (DISPLAY="
                        + System.getenv("DISPLAY") + ", e.g. Xvfb :99 and DISPLAY=:99)");
            glfwDefaultWindowHints();
            glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
            glfwWindowHint(GLFW_RESIZABLE, GLFW_FALSE);
            glfwWindowHint(GLFW_VISIBLE, GLFW_TRUE);
            handle = glfwCreateWindow(width, height, title, NULL, NULL);
            if (handle == NULL) {
                if (openWindows == 0) glfwTerminate();
                throw new IllegalStateException("GLFW could not create the window");
            }
            openWindows++;
        }
        glfwFocusWindow(handle);
        glfwPollEvents();
    }

    public Window(String title) {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_GUI_SCALE, title);
    }

    public long handle() { return handle; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (width + guiScale - 1) / guiScale; }

    public int getGuiScaledHeight() { return (height + guiScale - 1) / guiScale; }

    /** Processes pending window-system events (only on the thread that made the window). */
    public void pollEvents() {
        if (!closed && Thread.currentThread() == thread) glfwPollEvents();
    }

    public boolean isClosed() { return closed; }

    public void close() {
        synchronized (Window.class) {
            if (closed) return;
            closed = true;
            glfwDestroyWindow(handle);
            if (--openWindows == 0) glfwTerminate();
        }
    }
}
