// Stand-in for the game's incoming-chat queue (net.minecraft.client.multiplayer.chat), written from the mod's calls.
// Messages here are never delayed, so the queue only holds what a caller explicitly defers.
package net.minecraft.client.multiplayer.chat;

import java.util.ArrayDeque;
import java.util.Deque;

public class ChatListener {
    private final Deque<Runnable> delayed = new ArrayDeque<>();

    public void defer(Runnable deliver) { delayed.add(deliver); }

    /** Delivers every deferred message now. */
    public void flush() {
        while (!delayed.isEmpty()) delayed.poll().run();
    }

    public long queueSize() { return delayed.size(); }
}
