// Stand-in for the game's hover event types (net.minecraft.network.chat.HoverEvent), written from the mod's calls.
package net.minecraft.network.chat;

/**
 * The game also has ShowItem and ShowEntity.
 */
public sealed interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
