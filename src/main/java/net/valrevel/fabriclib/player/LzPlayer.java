package net.valrevel.fabriclib.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Wrapper for a player entity in the client's world, as listed by LzWorld.players(). */
public final class LzPlayer {
    private final Player player;

    public LzPlayer(Player player) {
        this.player = player;
    }

    /** The entity id within the current world. */
    public int entityId() { return player.getId(); }

    /**
     * Unlike entityId, this does not depend on the current world's numbering.
     */
    public UUID uuid() { return player.getUUID(); }

    public Player mc() { return player; }
}
