// Stand-in for the game's click event types (net.minecraft.network.chat.ClickEvent), written from the mod's calls.
package net.minecraft.network.chat;

import java.net.URI;

/**
 * The game has more click actions.
 */
public sealed interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}

    record SuggestCommand(String command) implements ClickEvent {}

    record OpenUrl(URI uri) implements ClickEvent {}

    record CopyToClipboard(String value) implements ClickEvent {}
}
