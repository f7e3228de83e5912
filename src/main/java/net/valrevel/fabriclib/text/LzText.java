package net.valrevel.fabriclib.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Wrapper for mc Component.
 */
public class LzText {
    /**
     * Creates an empty mutable text.
     */
    public static LzMutableText empty() { return new LzMutableText(Component.empty()); }

    /**
     * Creates a literal text.
     */
    public static LzMutableText literal(String text) { return new LzMutableText(Component.literal(text)); }

    /**
     * Creates a translatable text.
     */
    public static LzMutableText translatable(String key) { return new LzMutableText(Component.translatable(key)); }

    /**
     * Creates a translatable text with arguments.
     */
    public static LzMutableText translatable(String key, Object... args) { return new LzMutableText(Component.translatable(key, args)); }

    /**
     * Appends two texts.
     */
    public static LzMutableText append(LzText a, LzText b) {
        // Copying first leaves a unchanged; only the new component gets b appended.
        MutableComponent result = a.mc().copy();
        result.append(b.mc());
        return new LzMutableText(result);
    }

    /**
     * Wraps an mc Component.
     */
    public static LzText wrapMc(Component mc) {
        return new LzText(mc);
    }

    protected final Component text;

    /**
     * @hidden
     */
    public LzText(Component text) {
        this.text = text;
    }

    /**
     * Returns the underlying mc component.
     */
    public Component mc() {
        return this.text;
    }

    /**
     * Returns ordered form of this text.
     */
    public LzOrderedText ordered() {
        return LzOrderedText.wrap(text.getVisualOrderText());
    }

    /**
     * Appends another text.
     */
    public LzMutableText append(LzText other) {
        // This text stays unchanged; the returned text is a new copy with other added.
        MutableComponent m = text.copy();
        m.append(other.mc());
        return new LzMutableText(m);
    }

    /**
     * Appends a string.
     */
    public LzMutableText append(String other) {
        MutableComponent m = text.copy();
        m.append(other);
        return new LzMutableText(m);
    }

    /**
     * Returns a copy of this text.
     */
    public LzMutableText copy() {
        return new LzMutableText(text.copy());
    }

    /**
     * Returns plain string content.
     */
    public String string() {
        return text.getString();
    }

    // <editor-fold desc="Colors and Formatting">

    /**
     * Formats a SCREAMING_SNAKE_CASE enum name to a capitalized display name.
     * @param enumName the SCREAMING_SNAKE_CASE name (e.g. "TIME_ACCELERATION")
     * @return capitalized display name (e.g. "Time Acceleration")
     */
    public static String enumName(String enumName) {
        // Empty parts from doubled, leading or trailing underscores are skipped, so "A__B" gives
        // "A B".
        String[] split = enumName.split("_");
        StringBuilder name = new StringBuilder();
        for (String s : split) {
            if (s.isEmpty()) continue;
            name.append(Character.toUpperCase(s.charAt(0)))
                .append(s.substring(1).toLowerCase())
                .append(" ");
        }
        // Trim removes the single space left after the last word.
        return name.toString().trim();
    }

    /**
     * Formats a string with &#rrggbb hex and & color/formatting codes.
     */
    public static LzMutableText format(String hexInput) {
        LzMutableText finalText = empty();
        LzStyle activeStyle = LzStyle.EMPTY;
        // The index moves by 1, 2 or 8 per step depending on what was read, so no loop increment
        // is given.
        for (int i = 0; i < hexInput.length(); ) {
            char c = hexInput.charAt(i);
            // The hex form is checked before the plain code form, so "&#" is never read as the
            // single code '#'.
            if (c == '&' && i + 1 < hexInput.length() && hexInput.charAt(i + 1) == '#') {
                // A hex code needs "&#" plus six digits, eight characters in all; "&#ff0000Red"
                // sets red and resumes at 'R'.
                if (i + 8 <= hexInput.length()) {
                    String hexPart = hexInput.substring(i + 2, i + 8);
                    try {
                        // parseInt accepts a leading sign, so "&#-12345" parses as a negative
                        // number and is used as a colour.
                        int rgb = Integer.parseInt(hexPart, 16);
                        activeStyle = activeStyle.withColor(rgb);
                        i += 8;
                    } catch (NumberFormatException e) {
                        // On a bad hex code only "&#" is emitted as text; the six characters after
                        // it are read again as normal input.
                        finalText.append(literal("&#").withStyle(activeStyle));
                        i += 2;
                    }
                } else {
                    // Fewer than six characters after "&#" leaves the marker as literal text in
                    // the current style.
                    finalText.append(literal("&#").withStyle(activeStyle));
                    i += 2;
                }
            } else if (c == '&' && i + 1 < hexInput.length()) {
                // Unknown codes are consumed without changing the style
                char code = Character.toLowerCase(hexInput.charAt(i + 1));
                activeStyle = LzFormatting.applyCode(activeStyle, code);
                i += 2;
            } else {
                // Each plain character becomes its own literal child component carrying the style
                // active at that point.
                finalText.append(literal(String.valueOf(c)).withStyle(activeStyle));
                i++;
            }
        }
        // An empty input gives an empty text; a trailing lone '&' is kept as a literal character.
        return finalText;
    }

    // </editor-fold>
}
