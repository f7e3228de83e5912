// Stand-in for the game's font (net.minecraft.client.gui.Font): a fixed-advance font, written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** Every character is {@link #ADVANCE} pixels wide; legacy § codes take no width. */
public class Font {
    public static final int ADVANCE = 6;

    public final int lineHeight = 9;
    /**
     * Game glyph widths differ and bold adds a pixel; style is ignored here.
     */
    private final StringSplitter splitter = new StringSplitter((codepoint, style) -> ADVANCE);

    public StringSplitter getSplitter() { return splitter; }

    public int width(String text) { return Mth.ceil(splitter.stringWidth(text)); }

    public int width(FormattedText text) { return Mth.ceil(splitter.stringWidth(text)); }

    public int width(FormattedCharSequence text) { return Mth.ceil(splitter.stringWidth(text)); }

    /** {@code text} wrapped to {@code maxWidth}, each line in display order. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) {
            out.add(Language.getInstance().getVisualOrder(line));
        }
        return out;
    }
}
