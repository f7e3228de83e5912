package net.valrevel.fabriclib.network;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.world.LzWorld;

import org.jetbrains.annotations.Nullable;

/**
 * Read + act on the current client network connection.
 *
 * <p>All player-list methods return empty / sane defaults instead of
 * throwing when called outside an active handler (e.g. before the
 * player has connected).
 */
public final class LzConnection {

    private LzConnection() {}

    @Nullable
    private static ClientPacketListener handler() {
        // Null while no connection exists; every public method below checks for that first.
        return LzClient.mc().getConnection();
    }

    /** Every player currently in the tab list. */
    public static Collection<LzPlayerInfo> onlinePlayers() {
        ClientPacketListener h = handler();
        if (h == null) return Collections.emptyList();
        // A new list each call, so later tab-list changes do not show up in it.
        return h.getOnlinePlayers().stream().map(LzPlayerInfo::new).collect(Collectors.toList());
    }

    /** Look up by {@link UUID}. Empty when not on the server. */
    public static Optional<LzPlayerInfo> playerInfo(UUID uuid) {
        ClientPacketListener h = handler();
        if (h == null) return Optional.empty();
        PlayerInfo entry = h.getPlayerInfo(uuid);
        return Optional.ofNullable(entry).map(LzPlayerInfo::new);
    }

    /** Look up by profile name (case-insensitive). */
    public static Optional<LzPlayerInfo> playerInfoByName(String name) {
        ClientPacketListener h = handler();
        if (h == null) return Optional.empty();
        // Linear scan; if two entries match ignoring case, the first in iteration order wins.
        return h.getOnlinePlayers().stream()
                .filter(e -> e.getProfile().name().equalsIgnoreCase(name))
                .map(LzPlayerInfo::new)
                .findFirst();
    }

    /**
     * Raw server-reported ping (ms) for the player with {@code uuid}.
     * Returns {@code -1} if not in the tab list.
     */
    public static int pingByUuid(UUID uuid) {
        // -1 marks absence; a real reported latency is returned unchanged.
        return playerInfo(uuid).map(LzPlayerInfo::ping).orElse(-1);
    }

    /** Raw ping by profile name. {@code -1} if not in the tab list. */
    public static int pingByName(String name) {
        return playerInfoByName(name).map(LzPlayerInfo::ping).orElse(-1);
    }

    /**
     * Raw ping by entity id. Resolves the entity through
     * {@link LzWorld#players()} to find its UUID, then looks up the
     * ping. Returns {@code -1} if the entity isn't a loaded player.
     */
    public static int pingByEntityId(int entityId) {
        // Only players loaded in the world are searched; a tab-list player outside loaded range
        // gives -1 even with a known ping.
        return LzWorld.players().stream()
                .filter(p -> p.entityId() == entityId)
                .map(p -> pingByUuid(p.uuid()))
                .findFirst()
                .orElse(-1);
    }

    /** Send a chat line as the local player. No-op outside a connection. */
    public static void sendChatMessage(String message) {
        ClientPacketListener h = handler();
        if (h != null) h.sendChat(message);
    }

    /** Send a chat command as the local player. No-op outside a connection. */
    public static void sendChatCommand(String command) {
        ClientPacketListener h = handler();
        // Passed to sendCommand as given; whether a leading slash is expected is up to that
        // method.
        if (h != null) h.sendCommand(command);
    }
}
