// Stand-in for the game's chat message origin (net.minecraft.client.multiplayer.chat), written from the mod's calls.
package net.minecraft.client.multiplayer.chat;

public enum GuiMessageSource {
    PLAYER, SYSTEM_SERVER, SYSTEM_CLIENT
}
