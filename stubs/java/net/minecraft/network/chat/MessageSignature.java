// Stand-in for the game's chat message signature (net.minecraft.network.chat.MessageSignature), named in the mod's mixins.
package net.minecraft.network.chat;

/**
 * Holds nothing here; the game's class carries the signature bytes.
 */
public final class MessageSignature {
}
