package net.valrevel.fabriclib.world;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.player.LzPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Fabric-Lib world access. Methods here only read game state and operate on
 * {@link LzPlayer} wrappers.
 */
public final class LzWorld {

    private LzWorld() {}

    /**
     * Null when the client has no level loaded, for example on the title screen or between worlds.
     */
    @Nullable private static ClientLevel world() {
        return LzClient.mc().level;
    }

    public static boolean isLoaded() {
        return world() != null;
    }

    /**
     * All players in the client's current world, as wrappers. Empty if no world is loaded.
     */
    public static List<LzPlayer> players() {
        ClientLevel level = world();
        if (level == null) return Collections.emptyList();
        // Builds a new list of fresh wrappers on every call, so callers may keep or modify it
        // without affecting the level.
        return level.players().stream().map(LzPlayer::new).collect(Collectors.toList());
    }
}
