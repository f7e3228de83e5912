// Stand-in for the game's styled character visitor (net.minecraft.util.FormattedCharSink), written from the mod's calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** One character (a code point) with its style; false stops the walk. */
    boolean accept(int index, Style style, int codepoint);
}
