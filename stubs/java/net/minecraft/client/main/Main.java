// Stand-in for the game's client program (net.minecraft.client.main.Main), written from design.md's "The start":
// it opens the client, lets the loader call the mods' entrypoints, and then plays the host's part from standard
// input, one line per event, with one client tick after each line.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.impl.LoaderAgent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /** Two presses of the same button closer than this count as a double click, as in the game. */
    private static final long DOUBLE_CLICK_MS = 250;

    private static Minecraft minecraft;
    /** Last mouse position in scaled GUI coordinates. */
    private static double mouseX, mouseY;
    private static int lastButton = -1;
    private static long lastPressTime;

    private Main() {}

    /** The running client (null before {@link #start}). */
    public static Minecraft minecraft() {
        return minecraft;
    }

    public static void main(String[] args) throws IOException {
        // The game directory is the first argument here; the game's Main reads it from the
        // --gameDir option.
        start(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (minecraft.isRunning() && (line = in.readLine()) != null) {
            try {
                handle(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
        }
        stop();
    }

    /** Opens the client in {@code gameDirectory}, calls the mods' entrypoints and fires CLIENT_STARTED. */
    public static Minecraft start(File gameDirectory) {
        minecraft = new Minecraft(gameDirectory);
        mouseX = mouseY = 0;
        lastButton = -1;
        LoaderAgent.startClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(minecraft);
        // The game draws frames from the moment its window opens, before any message can arrive.
        minecraft.extractFrame(0, 0);
        return minecraft;
    }

    /** Fires CLIENT_STOPPING and closes the client. */
    public static void stop() {
        if (minecraft == null) return;
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(minecraft);
        minecraft.stop();
        minecraft.close();
    }

    /**
     * Runs one input line and then one client tick ({@code tick N} runs N ticks, {@code quit} none).
     * Returns false at {@code quit}.
     */
    public static boolean handle(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty()) return true;
        System.out.println("> " + trimmed);
        int space = trimmed.indexOf(' ');
        String cmd = space < 0 ? trimmed : trimmed.substring(0, space);
        String rest = space < 0 ? "" : trimmed.substring(space + 1);
        // Typed text keeps its trailing spaces.
        if (cmd.equals("type")) rest = line.stripLeading().substring(cmd.length()).replaceFirst("^ ", "");
        String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (cmd) {
            case "join" -> minecraft.joinWorld();
            case "leave" -> minecraft.leaveWorld();
            case "receive" -> receive(rest);
            case "chat" -> minecraft.gui.setScreen(new ChatScreen(""));
            case "type" -> type(rest);
            case "key" -> key(a[0], has(a, "ctrl"), has(a, "shift"));
            case "click" -> withCtrl(has(a, "ctrl"), () -> click(num(a[0]), num(a[1]), has(a, "right") ? 1 : 0));
            case "scroll" -> scroll(num(a[0]), num(a[1]), num(a[2]));
            case "drag" -> withCtrl(has(a, "ctrl"), () -> drag(num(a[0]), num(a[1]), num(a[2]), num(a[3])));
            case "look" -> look((float) num(a[0]), (float) num(a[1]));
            case "tick" -> {
                tick(a.length > 0 ? Integer.parseInt(a[0]) : 1);
                return true;
            }
            case "frame" -> frame().forEach(System.out::println);
            case "modmenu" -> modMenu();
            case "quit" -> {
                minecraft.stop();
                return false;
            }
            default -> {
                System.out.println("! unknown line: " + trimmed);
                return true;
            }
        }
        minecraft.tick();
        return true;
    }

    // ── The events (each leaves the tick to handle) ───────────────────

    /** A chat message arrives: {@code [system|notsecure|modified|error] TEXT}; TEXT is component JSON when it starts with '{'. */
    public static void receive(String rest) {
        String kind = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        GuiMessageTag tag = null;
        GuiMessageSource source = GuiMessageSource.PLAYER;
        String text = rest.substring(kind.length()).stripLeading();
        switch (kind) {
            case "system" -> { tag = GuiMessageTag.system(); source = GuiMessageSource.SYSTEM_SERVER; }
            case "notsecure" -> tag = GuiMessageTag.chatNotSecure();
            case "error" -> tag = GuiMessageTag.chatError();
            case "modified" -> tag = GuiMessageTag.chatModified(text);
            default -> text = rest;
        }
        minecraft.gui.hud.getChat().addMessage(parseText(text), null, source, tag);
    }

    /** Plain text, or a component written as JSON when it starts with '{'. */
    public static Component parseText(String text) {
        if (!text.startsWith("{")) return Component.literal(text);
        return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(text)).getOrThrow();
    }

    /** Types each character of {@code text} into the open screen. */
    public static void type(String text) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) return;
        text.codePoints().forEach(cp -> screen.charTyped(new CharacterEvent(cp)));
    }

    /** Presses a key by its GLFW name (ENTER, ESCAPE, LEFT, F, ...); with no screen open nothing happens. */
    public static void key(String name, boolean ctrl, boolean shift) {
        int code;
        try {
            code = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no GLFW key named " + name);
        }
        int mods = (ctrl ? GLFW.GLFW_MOD_CONTROL : 0) | (shift ? GLFW.GLFW_MOD_SHIFT : 0);
        Screen screen = minecraft.gui.screen();
        withCtrl(ctrl, () -> {
            if (screen != null) screen.keyPressed(new KeyEvent(code, mods));
        });
    }

    /** Runs {@code action} with Ctrl held on the window when {@code ctrl}, so live key-state reads see it too. */
    private static void withCtrl(boolean ctrl, Runnable action) {
        if (ctrl) minecraft.getWindow().hold(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        try {
            action.run();
        } finally {
            if (ctrl) minecraft.getWindow().hold(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        }
    }

    /**
     * Moves the mouse to (x, y) in scaled GUI coordinates (the mouse handler keeps window pixels) and draws a frame
     * there unprinted, as the game keeps drawing while the mouse moves, so hover state follows the mouse.
     */
    public static void moveMouse(double x, double y) {
        setMouse(x, y);
        minecraft.extractFrame((int) x, (int) y);
    }

    private static void setMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        double scale = minecraft.getWindow().getGuiScale();
        minecraft.mouseHandler.setPos(x * scale, y * scale);
    }

    /** Presses and releases {@code button} (0 left, 1 right) at (x, y) on the open screen. */
    public static void click(double x, double y, int button) {
        press(x, y, button);
        release(x, y, button);
    }

    /** Scrolls by {@code amount} at (x, y): the open screen gets it; with no screen the chat is not scrolled. */
    public static void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    /** Presses the left button at (x, y), drags to (x2, y2) and releases there. */
    public static void drag(double x, double y, double x2, double y2) {
        press(x, y, 0);
        // The button stays down on the window while the mouse moves, as GLFW's live state reports it.
        minecraft.getWindow().hold(-1, true);
        try {
            setMouse(x2, y2);
            Screen screen = minecraft.gui.screen();
            if (screen != null) screen.mouseDragged(new MouseButtonEvent(x2, y2, 0), x2 - x, y2 - y);
            moveMouse(x2, y2);
        } finally {
            minecraft.getWindow().hold(-1, false);
        }
        release(x2, y2, 0);
    }

    private static void press(double x, double y, int button) {
        moveMouse(x, y);
        long now = System.currentTimeMillis();
        boolean doubleClick = button == lastButton && now - lastPressTime < DOUBLE_CLICK_MS;
        lastButton = button;
        lastPressTime = now;
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(x, y, button), doubleClick);
    }

    private static void release(double x, double y, int button) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    /** Turns the camera of the local player (nothing when not in a world). */
    public static void look(float yaw, float pitch) {
        if (minecraft.player == null) {
            System.out.println("! not in a world");
            return;
        }
        minecraft.player.setYRot(yaw);
        minecraft.player.setXRot(pitch);
    }

    /** Runs {@code n} client ticks. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) minecraft.tick();
    }

    /** Draws one frame at the last mouse position: each text drawn, the requested cursor, then the open screen. */
    public static List<String> frame() {
        GuiGraphicsExtractor graphics = minecraft.extractFrame((int) mouseX, (int) mouseY);
        Screen screen = minecraft.gui.screen();
        List<String> out = new java.util.ArrayList<>(graphics.dump());
        out.add("cursor " + graphics.cursor());
        out.add("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        return out;
    }

    /** Opens the config screen of the first mod with a {@code modmenu} entrypoint, with the open screen as parent. */
    public static void modMenu() {
        List<ModMenuApi> apis = LoaderAgent.entrypoints("modmenu", ModMenuApi.class);
        if (apis.isEmpty()) {
            System.out.println("! no mod has a modmenu entrypoint");
            return;
        }
        ConfigScreenFactory<?> factory = apis.getFirst().getModConfigScreenFactory();
        Screen screen = factory != null ? factory.create(minecraft.gui.screen()) : null;
        if (screen == null) System.out.println("! the mod has no config screen");
        else minecraft.gui.setScreen(screen);
    }

    private static boolean has(String[] args, String word) {
        for (int i = 1; i < args.length; i++) if (args[i].equalsIgnoreCase(word)) return true;
        return false;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }
}
