// Stand-in for Brigadier's single suggestion (com.mojang.brigadier.suggestion): text replacing a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The input with the range replaced by this suggestion's text. */
    public String apply(String input) {
        return input.substring(0, range.start()) + text + input.substring(Math.min(range.end(), input.length()));
    }

    @Override
    public String toString() {
        return text + "@" + range.start() + ".." + range.end();
    }
}
