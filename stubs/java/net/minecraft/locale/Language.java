// Stand-in for the game's language table (net.minecraft.locale.Language), written from the mod's calls.
package net.minecraft.locale;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/** A translation table, empty here; text is shown in logical order. */
public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() { return INSTANCE; }

    /** The text's characters in logical order, with legacy § codes read as formatting. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
    }
}
