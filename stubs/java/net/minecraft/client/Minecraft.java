// Stand-in for the game's client (net.minecraft.client), written from the mod's calls.
// Also holds the host's entry points (tick, joinWorld, leaveWorld, extractFrame, stop, close)
// that the stand-in start and the tests drive.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final UUID LOCAL_PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes());
    public static final String LOCAL_PLAYER_NAME = "Player";
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    public final LevelExtractor levelExtractor;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;

    private final Window window;
    private final SoundManager soundManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable private ClientPacketListener connection;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        gameDirectory.mkdirs();
        this.window = new Window("Minecraft (stand-in)");
        this.options = new Options();
        this.font = new Font();
        this.soundManager = new SoundManager();
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler();
        this.levelExtractor = new LevelExtractor();
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    @Nullable public ClientPacketListener getConnection() { return connection; }

    public boolean isRunning() { return running; }

    /** Queues a task; it runs at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    // ── Host entry points ─────────────────────────────────────────────

    /** One client tick: queued tasks, the GUI tick (counter and open screen), then END_CLIENT_TICK. */
    public void tick() {
        window.pollEvents();
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            task.run();
        }
        gui.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Enters a world: a level with the local player, and a connection whose player list holds that player. */
    public void joinWorld() {
        if (level != null) leaveWorld();
        GameProfile profile = new GameProfile(LOCAL_PLAYER_ID, LOCAL_PLAYER_NAME);
        connection = new ClientPacketListener();
        connection.addPlayer(new PlayerInfo(profile, 0, GameType.SURVIVAL, true));
        level = new ClientLevel();
        player = new LocalPlayer(profile);
        level.addPlayer(player);
        ClientCommandInternals.onJoin();
    }

    public void leaveWorld() {
        player = null;
        level = null;
        connection = null;
    }

    /** Draws one frame: the HUD chat, then the open screen's background and contents. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        ChatComponent.DisplayMode mode = screen instanceof ChatScreen
                ? ChatComponent.DisplayMode.FOREGROUND : ChatComponent.DisplayMode.BACKGROUND;
        gui.hud.getChat().extractRenderState(graphics, font, gui.hud.getGuiTicks(), mouseX, mouseY, mode, false);
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0.0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0f);
        }
        return graphics;
    }

    public void stop() { running = false; }

    public void close() {
        running = false;
        window.close();
    }
}
