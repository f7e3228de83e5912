/*
 * Declares a Fabric event that reports the tab a message entry was added to, together with that
 * entry.
 */
package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.valrevel.multichat.client.ChatTab;

/**
 * Fires after a message is added to a tab.
 */
@FunctionalInterface
public interface MessageAddedToTabCallback {
    Event<MessageAddedToTabCallback> EVENT = EventFactory.createArrayBacked(
        MessageAddedToTabCallback.class,
        (listeners) -> (tab, message) -> {
            // Every listener runs in turn with the same arguments; no return value, so none can
            // stop the rest.
            for (var l : listeners) l.onMessageAdded(tab, message);
        }
    );

    void onMessageAdded(ChatTab tab, ChatTab.MessageEntry message);
}
