package net.valrevel.fabriclib.client;

import java.io.File;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/** Static accessors for the running Minecraft client. */
public final class LzClient {
    private LzClient() {}

    /** The vanilla Minecraft singleton. Use with caution. */
    public static Minecraft mc() { return Minecraft.getInstance(); }

    /** Force a chunk re-mesh of the entire world. */
    public static void reloadRenderer() { mc().levelExtractor.allChanged(); }

    /** Schedule a task on the main render thread. */
    public static void execute(Runnable runnable) { mc().execute(runnable); }

    /** Game run directory (e.g. {@code .minecraft/}). */
    public static File runDir() { return mc().gameDirectory; }

    /** Open a new screen. {@code null} closes the current screen. */
    public static void openScreen(@Nullable LzScreen screen) {
        // An LzScreen is a vanilla Screen, so passing null clears the screen the same way vanilla
        // does.
        mc().gui.setScreen(screen);
    }

    /** True if a local player exists. */
    public static boolean hasPlayer() { return mc().player != null; }

    /** True if a world is currently loaded on the client. */
    public static boolean hasWorld() { return mc().level != null; }

    /** System clipboard contents. */
    public static String clipboard() {
        KeyboardHandler kb = mc().keyboardHandler;
        // Returns an empty string when there is no keyboard handler, so callers never receive null
        // from here.
        return kb != null ? kb.getClipboard() : "";
    }

    /** Replace system clipboard contents. */
    public static void setClipboard(String text) {
        KeyboardHandler kb = mc().keyboardHandler;
        if (kb != null) kb.setClipboard(text);
    }

    /** True while the client main loop is running. */
    public static boolean isRunning() { return mc().isRunning(); }

    /** Currently visible screen, or {@code null} if none. */
    @Nullable public static Screen currentScreen() { return mc().gui.screen(); }

    /** Width of the client window in scaled GUI pixels. */
    public static int scaledWindowWidth() { return mc().getWindow().getGuiScaledWidth(); }

    /** Height of the client window in scaled GUI pixels. */
    public static int scaledWindowHeight() { return mc().getWindow().getGuiScaledHeight(); }

    /** Native GLFW window handle. */
    public static long windowHandle() { return mc().getWindow().handle(); }

    /** Alias for {@link #execute}. */
    public static void send(Runnable runnable) { mc().execute(runnable); }
}
