package net.valrevel.multichat.api;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.valrevel.multichat.client.ChatPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Fired whenever the focused display panel changes.
 */
@FunctionalInterface
public interface PanelFocusedCallback {
    /**
     * Every listener is notified; return values are not used for cancellation.
     */
    Event<PanelFocusedCallback> EVENT = EventFactory.createArrayBacked(
        PanelFocusedCallback.class,
        (listeners) -> (panel, previous) -> {
            for (var l : listeners) l.onPanelFocused(panel, previous);
        }
    );

    /**
     * @param panel    the newly focused panel.
     * @param previous the panel that previously had focus, or {@code null} if there was none.
     */
    void onPanelFocused(ChatPanel panel, @Nullable ChatPanel previous);
}
