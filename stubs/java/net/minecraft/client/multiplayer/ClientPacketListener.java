// Stand-in for the game's client network handler (net.minecraft.client.multiplayer), written from the mod's calls.
// There is no server: client commands go to Fabric's client dispatcher, everything else is printed.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    /** Runs {@code command} (without the leading slash) as a client command, else "sends" it to the server. */
    public void sendCommand(String command) {
        if (ClientCommandInternals.executeCommand(command)) return;
        System.out.println("[server] command: /" + command);
    }

    /**
     * Only printed here; the game sends a signed chat packet.
     */
    public void sendChat(String message) {
        System.out.println("[server] chat: " + message);
    }

    public Collection<PlayerInfo> getOnlinePlayers() { return Collections.unmodifiableCollection(playerInfoMap.values()); }

    @Nullable public PlayerInfo getPlayerInfo(UUID id) { return playerInfoMap.get(id); }

    /** Host side: a player joins the tab list. */
    public void addPlayer(PlayerInfo info) { playerInfoMap.put(info.getProfile().id(), info); }
}
