package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.valrevel.fabriclib.text.LzText;

/**
 * Fires for received chat messages. The first listener returning true stops the remaining ones.
 */
@FunctionalInterface
public interface MessageReceivedCallback {
    /**
     * Short-circuits: once a listener returns true, later listeners never see the message.
     */
    Event<MessageReceivedCallback> EVENT = EventFactory.createArrayBacked(
        MessageReceivedCallback.class,
        (listeners) -> (message) -> {
            for (var l : listeners) if (l.onMessageReceived(message)) return true;
            return false;
        }
    );

    boolean onMessageReceived(LzText message);
}
