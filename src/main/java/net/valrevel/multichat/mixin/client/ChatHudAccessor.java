/*
 * Gives read access to ChatComponent's private newMessageSinceScroll flag through a Mixin accessor
 * interface.
 */
package net.valrevel.multichat.mixin.client;

import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChatComponent.class)
public interface ChatHudAccessor {
    @Accessor("newMessageSinceScroll")
    boolean getHasUnreadNewMessages();
}
