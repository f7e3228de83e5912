package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * Fires when the user sends a message.
 * Returns true if the message was handled.
 */
@FunctionalInterface
public interface MessageSentCallback {
    /**
     * Short-circuits like the received event; the combined result is false only when every
     * listener returns false.
     */
    Event<MessageSentCallback> EVENT = EventFactory.createArrayBacked(
        MessageSentCallback.class,
        (listeners) -> (message) -> {
            for (var l : listeners) if (l.onMessageSent(message)) return true;
            return false;
        }
    );

    boolean onMessageSent(String message);
}
