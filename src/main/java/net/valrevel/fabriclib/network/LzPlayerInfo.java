package net.valrevel.fabriclib.network;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.valrevel.fabriclib.game.LzGameMode;
import net.valrevel.fabriclib.text.LzText;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable view over one player-list entry from
 * {@link LzConnection#onlinePlayers()}. Wraps
 * {@link net.minecraft.client.multiplayer.PlayerInfo} — raw handles
 * available via {@link #mc()}.
 */
public final class LzPlayerInfo {

    private final PlayerInfo entry;

    public LzPlayerInfo(PlayerInfo entry) {
        this.entry = entry;
    }

    /**
     * Each getter reads the live entry, so values can change between calls while the entry is
     * held.
     */
    public UUID uuid() { return entry.getProfile().id(); }

    public String name() { return entry.getProfile().name(); }

    public GameProfile profile() { return entry.getProfile(); }

    /** Server-reported latency in milliseconds. */
    public int ping() { return entry.getLatency(); }

    /**
     * Goes through the enum switch; an unmapped GameType throws here.
     */
    public LzGameMode gameMode() { return LzGameMode.fromMC(entry.getGameMode()); }

    /** The custom tab-list display name if set, else {@code null}. */
    @Nullable
    public LzText displayName() {
        Component t = entry.getTabListDisplayName();
        // Null is kept as null instead of wrapping an empty text.
        return t == null ? null : LzText.wrapMc(t);
    }

    /** Whether the player's chat can be verified (i.e. signed chat works). */
    public boolean hasPublicKey() {
        return entry.hasVerifiableChat();
    }

    public PlayerInfo mc() { return entry; }
}
