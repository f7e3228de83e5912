// Stand-in for the game's window (com.mojang.blaze3d.platform), written from the mod's calls.
// A real GLFW window without a client API (no OpenGL), on the X display in $DISPLAY; the GUI scale is fixed.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.system.MemoryUtil.NULL;

import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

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
            // No client API means no OpenGL context, unlike the game's window, which draws through
            // one.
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

    /**
     * The scale is fixed at construction; the game's window changes it with setGuiScale.
     */
    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (width + guiScale - 1) / guiScale; }

    public int getGuiScaledHeight() { return (height + guiScale - 1) / guiScale; }

    /** Processes pending window-system events (only on the thread that made the window). */
    public void pollEvents() {
        if (!closed && Thread.currentThread() == thread) glfwPollEvents();
    }

    /**
     * Host side: holds or lets go of the left mouse button ({@code key} -1) or a key (a GLFW key code) by sending
     * the X event to this window, so GLFW's live state reports it as the player's hand would.
     */
    public void hold(int key, boolean down) {
        long display = GLFWNativeX11.glfwGetX11Display(), x = GLFWNativeX11.glfwGetX11Window(handle);
        try (XEvent ev = XEvent.calloc()) {
            if (key >= 0) ev.xkey().type(down ? X11.KeyPress : X11.KeyRelease).display(display).window(x)
                    .same_screen(true).keycode(glfwGetKeyScancode(key));
            else ev.xbutton().type(down ? X11.ButtonPress : X11.ButtonRelease).display(display).window(x)
                    .same_screen(true).button(1);
            X11.XSendEvent(display, x, true, key >= 0 ? (down ? X11.KeyPressMask : X11.KeyReleaseMask)
                    : (down ? X11.ButtonPressMask : X11.ButtonReleaseMask), ev);
        }
        for (int i = 0; i < 100 && (key >= 0 ? glfwGetKey(handle, key) : glfwGetMouseButton(handle, GLFW_MOUSE_BUTTON_LEFT))
                != (down ? GLFW_PRESS : GLFW_RELEASE); i++) {
            glfwPollEvents();
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    public void close() {
        synchronized (Window.class) {
            if (closed) return;
            closed = true;
            glfwDestroyWindow(handle);
            if (--openWindows == 0) glfwTerminate();
        }
    }
}
