// Stand-in for the game's in-game GUI (net.minecraft.client.gui), written from the mod's calls:
// the open screen, the HUD (chat and tick counter) and the chat message queue.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.ChatListener;

import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud;
    private final ChatListener chatListener = new ChatListener();
    @Nullable private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    /** Closes the open screen (its removed() runs) and opens {@code screen} at the window's scaled size. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        // Null only closes here; the game opens its title screen when no world is loaded.
        this.screen = screen;
        if (old != null) old.removed();
        if (screen != null)
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    @Nullable public Screen screen() { return screen; }

    public ChatListener chatListener() { return chatListener; }

    /** One client tick: the HUD tick counter advances and the open screen ticks. */
    public void tick() {
        hud.tickCount++;
        if (screen != null) screen.tick();
    }

    public static final class Hud {
        private final ChatComponent chat;
        private int tickCount;

        Hud(Minecraft minecraft) {
            this.chat = new ChatComponent(minecraft);
        }

        public ChatComponent getChat() { return chat; }

        public int getGuiTicks() { return tickCount; }
    }
}
