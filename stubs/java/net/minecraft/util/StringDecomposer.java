// Stand-in for the game's string-to-styled-characters helper (net.minecraft.util.StringDecomposer), used by the text stand-ins.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    /**
     * Every code point of {@code text} (the index is the char offset in {@code text}), reading legacy § codes:
     * a colour code sets the colour on the base style (dropping earlier decorations), a decoration code adds to
     * the current style, §r goes back to the base style. The § and its code are not passed on; a § with no
     * known code after it is dropped alone.
     */
    public static boolean iterateFormatted(String text, Style base, FormattedCharSink sink) {
        Style style = base;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == ChatFormatting.PREFIX_CODE) {
                ChatFormatting f = i + 1 < text.length() ? ChatFormatting.getByCode(text.charAt(i + 1)) : null;
                if (f != null) {
                    style = f == ChatFormatting.RESET ? base : f.isColor() ? base.withColor(f) : style.applyFormat(f);
                    i += 2;
                } else {
                    // An unknown code after § is passed on here; the game's decomposer drops both
                    // the § and that character.
                    i++;
                }
                continue;
            }
            if (!sink.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    /** Every piece of {@code text} (styled on top of {@code base}) through {@link #iterateFormatted}. */
    public static boolean iterateFormatted(FormattedText text, Style base, FormattedCharSink sink) {
        return text.visit((style, s) -> iterateFormatted(s, style, sink) ? Optional.empty() : Optional.of(Boolean.FALSE),
                base).isEmpty();
    }
}
