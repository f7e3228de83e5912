// Stand-in for the game's incoming-chat queue (net.minecraft.client.multiplayer.chat), written from the mod's calls.
// Messages here are never delayed, so the queue is always empty.
package net.minecraft.client.multiplayer.chat;

public class ChatListener {
    public long queueSize() { return 0; }
}
