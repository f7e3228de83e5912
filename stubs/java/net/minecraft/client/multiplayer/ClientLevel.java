// Stand-in for the game's client-side world (net.minecraft.client.multiplayer), written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;

public class ClientLevel {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public List<AbstractClientPlayer> players() { return Collections.unmodifiableList(players); }

    public void addPlayer(AbstractClientPlayer player) { players.add(player); }
}
