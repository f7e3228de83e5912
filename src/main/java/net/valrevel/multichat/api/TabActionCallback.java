package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * Fired when a custom action is triggered, with its {@code actionId}.
 *
 * Register via {@link #EVENT}. Check the actionId to decide which handler to run.
 */
@FunctionalInterface
public interface TabActionCallback {
    /**
     * Every listener receives every action id and must filter it itself.
     */
    Event<TabActionCallback> EVENT = EventFactory.createArrayBacked(
        TabActionCallback.class,
        (listeners) -> (actionId) -> {
            for (var l : listeners) l.onAction(actionId);
        }
    );

    void onAction(String actionId);
}
