/*
 * Declares a Fabric event that reports which display panel changed its active tab and the tab now
 * shown.
 */
package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;

/**
 * Fired when the active tab on a display panel changes.
 */
@FunctionalInterface
public interface TabChangedCallback {
    Event<TabChangedCallback> EVENT = EventFactory.createArrayBacked(
        TabChangedCallback.class,
        (listeners) -> (panel, tab) -> {
            // Listeners run one after another in array order; with a void return, none can cancel
            // or skip the others.
            for (var l : listeners) l.onTabChanged(panel, tab);
        }
    );

    void onTabChanged(ChatPanel panel, ChatTab tab);
}
