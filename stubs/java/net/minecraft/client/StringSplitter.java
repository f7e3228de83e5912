// Stand-in for the game's text measuring and wrapping class (net.minecraft.client.StringSplitter), written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/** Measures text by a per-character width and word-wraps it; legacy § codes take no width. */
public class StringSplitter {
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codepoint, Style style);
    }

    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    public float stringWidth(String text) {
        return stringWidth(FormattedText.of(text));
    }

    public float stringWidth(FormattedText text) {
        float[] w = {0};
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (i, s, cp) -> {
            w[0] += widthProvider.getWidth(cp, s);
            return true;
        });
        return w[0];
    }

    public float stringWidth(FormattedCharSequence text) {
        float[] w = {0};
        text.accept((i, s, cp) -> {
            w[0] += widthProvider.getWidth(cp, s);
            return true;
        });
        return w[0];
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        splitLines(text, maxWidth, style, (line, cont) -> out.add(line));
        return out;
    }

    /**
     * Wraps {@code text} to lines of at most {@code maxWidth}: a line breaks after the last space that
     * fits (the space is dropped), or inside a word longer than a line; {@code \n} ends a line. Each line
     * goes to {@code out} with true when it continues a wrapped line. Text with no characters gives no lines.
     */
    public void splitLines(FormattedText text, int maxWidth, Style style, BiConsumer<FormattedText, Boolean> out) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        StringDecomposer.iterateFormatted(text, style, (i, s, cp) -> {
            cps.add(cp);
            styles.add(s);
            return true;
        });
        int n = cps.size();
        if (n == 0) return;
        int start = 0;
        int lastSpace = -1;
        float width = 0;
        boolean continuation = false;
        for (int i = 0; i < n; ) {
            int cp = cps.get(i);
            if (cp == '\n') {
                out.accept(line(cps, styles, start, i), continuation);
                start = i + 1;
                continuation = false;
                width = 0;
                lastSpace = -1;
                i++;
                continue;
            }
            float cw = widthProvider.getWidth(cp, styles.get(i));
            if (width + cw > maxWidth && i > start) {
                // An overflowing space is the break itself; else break at the last space, or in the word.
                int end = cp == ' ' ? i : lastSpace > start ? lastSpace : i;
                out.accept(line(cps, styles, start, end), continuation);
                start = end == i && cp != ' ' ? i : end + 1;
                continuation = true;
                lastSpace = -1;
                width = 0;
                for (int j = start; j < i; j++) width += widthProvider.getWidth(cps.get(j), styles.get(j));
                i = Math.max(i, start); // a dropped overflowing space is not measured into the next line
                continue;
            }
            if (cp == ' ') lastSpace = i;
            width += cw;
            i++;
        }
        out.accept(line(cps, styles, start, n), continuation);
    }

    /** The characters {@code [from, to)} as text, one piece per run of the same style. */
    private static FormattedText line(List<Integer> cps, List<Style> styles, int from, int to) {
        List<FormattedText> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Style current = null;
        for (int i = from; i < to; i++) {
            if (current != null && !styles.get(i).equals(current)) {
                parts.add(FormattedText.of(sb.toString(), current));
                sb.setLength(0);
            }
            current = styles.get(i);
            sb.appendCodePoint(cps.get(i));
        }
        if (current != null) parts.add(FormattedText.of(sb.toString(), current));
        return parts.isEmpty() ? FormattedText.EMPTY : parts.size() == 1 ? parts.get(0) : FormattedText.composite(parts);
    }
}
