/*
 * Gives read access to the private suggestions field of CommandSuggestions, returning the
 * SuggestionsList held there, through a Mixin accessor.
 */
package net.valrevel.multichat.mixin.client;

import net.minecraft.client.gui.components.CommandSuggestions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.class)
public interface ChatInputSuggestorAccessor {
    @Accessor("suggestions")
    CommandSuggestions.SuggestionsList getSuggestionsList();
}
