package net.valrevel.fabriclib.text;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

/**
 * Wrapper for FormattedCharSequence (OrderedText in mc naming).
 */
public final class LzOrderedText {
    /**
     * Empty ordered text.
     */
    public static final LzOrderedText EMPTY = new LzOrderedText(FormattedCharSequence.EMPTY);

    private final FormattedCharSequence text;

    /**
     * @hidden
     */
    public LzOrderedText(FormattedCharSequence text) {
        this.text = text;
    }

    /**
     * Returns the underlying mc formatted char sequence.
     */
    public FormattedCharSequence mc() {
        return this.text;
    }

    /**
     * Accepts an mc formatted char sink visitor.
     */
    public boolean accept(FormattedCharSink visitor) {
        return text.accept(visitor);
    }

    /**
     * Accepts a Lz character visitor; style is wrapped in LzStyle.
     */
    public boolean lzAccept(LzCharacterVisitor visitor) {
        // A new LzStyle is created for each character visited; returning false from the visitor
        // stops the walk early.
        return text.accept((index, style, codepoint) ->
                visitor.accept(index, new LzStyle(style), codepoint));
    }

    /**
     * Wraps an mc FormattedCharSequence.
     */
    public static LzOrderedText wrap(FormattedCharSequence mc) {
        return new LzOrderedText(mc);
    }

    /**
     * Returns the given text's ordered (visual) form.
     */
    public static LzOrderedText of(LzText text) {
        // Same result as text.ordered(); the visual-order form is taken from the component.
        return new LzOrderedText(text.mc().getVisualOrderText());
    }

    /**
     * Concatenates two ordered texts.
     */
    public static LzOrderedText concat(LzOrderedText first, LzOrderedText second) {
        // Neither input is changed; the result walks first then second.
        return new LzOrderedText(FormattedCharSequence.composite(first.text, second.text));
    }

    /**
     * Concatenates a list of ordered texts.
     */
    public static LzOrderedText concat(List<LzOrderedText> parts) {
        // Parts are combined in list order; an empty list gives a sequence with no characters.
        return new LzOrderedText(FormattedCharSequence.composite(
                parts.stream().map(p -> p.text).toList()));
    }

    /**
     * Lz-friendly FormattedCharSink visitor.
     */
    @FunctionalInterface
    public interface LzCharacterVisitor {
        boolean accept(int index, LzStyle style, int codepoint);
    }
}
