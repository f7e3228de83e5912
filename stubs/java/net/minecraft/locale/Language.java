// Stand-in for the game's language table (net.minecraft.locale.Language), written from the mod's calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/** A translation table (empty unless filled through {@link #put}); text is shown in logical order. */
public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public void put(String key, String value) { table.put(key, value); }

    public boolean has(String key) { return table.containsKey(key); }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    /** The text's characters in logical order, with legacy § codes read as formatting. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
    }
}
