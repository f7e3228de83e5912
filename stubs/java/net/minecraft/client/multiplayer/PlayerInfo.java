// Stand-in for the game's tab-list entry (net.minecraft.client.multiplayer), written from the mod's calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;
    private GameType gameMode;
    @Nullable private Component tabListDisplayName;
    private final boolean verifiableChat;

    public PlayerInfo(GameProfile profile, int latency, GameType gameMode, boolean verifiableChat) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.verifiableChat = verifiableChat;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    public void setLatency(int latency) { this.latency = latency; }

    public GameType getGameMode() { return gameMode; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    @Nullable public Component getTabListDisplayName() { return tabListDisplayName; }

    public void setTabListDisplayName(@Nullable Component name) { this.tabListDisplayName = name; }

    public boolean hasVerifiableChat() { return verifiableChat; }
}
