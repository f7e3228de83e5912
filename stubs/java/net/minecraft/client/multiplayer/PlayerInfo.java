// Stand-in for the game's tab-list entry (net.minecraft.client.multiplayer), written from the mod's calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class PlayerInfo {
    private final GameProfile profile;
    private final int latency;
    private final GameType gameMode;
    private final boolean verifiableChat;

    public PlayerInfo(GameProfile profile, int latency, GameType gameMode, boolean verifiableChat) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.verifiableChat = verifiableChat;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    public GameType getGameMode() { return gameMode; }

    /** No player here has a tab-list name of its own. */
    @Nullable public Component getTabListDisplayName() { return null; }

    public boolean hasVerifiableChat() { return verifiableChat; }
}
