/*
 * Reads the private rect field of a CommandSuggestions.SuggestionsList, the Rect2i stored as that
 * suggestion list's bounds.
 */
package net.valrevel.multichat.mixin.client;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.renderer.Rect2i;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.SuggestionsList.class)
public interface ChatInputSuggestorWindowAccessor {
    @Accessor("rect")
    Rect2i getRect();
}
