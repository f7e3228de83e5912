// Stand-in for Brigadier's suggestion list (com.mojang.brigadier.suggestion): the range they replace and the
// suggestions, sorted case-insensitively without duplicates.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Suggestions {
    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    /** Joins suggestions (for the same input) into one list covering all their ranges. */
    public static Suggestions create(String input, Collection<Suggestion> all) {
        // No suggestions gives a range at the end of the input, unlike Brigadier, whose empty
        // result starts at 0.
        if (all.isEmpty()) return new Suggestions(new StringRange(input.length(), input.length()), List.of());
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : all) {
            start = Math.min(start, s.getRange().start());
            end = Math.max(end, s.getRange().end());
        }
        StringRange range = new StringRange(start, end);
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : all) {
            // widen each to the common range so applying any of them replaces the same text
            String text = input.substring(start, s.getRange().start()) + s.getText() + input.substring(s.getRange().end(), end);
            unique.putIfAbsent(text, new Suggestion(range, text));
        }
        List<Suggestion> list = new ArrayList<>(unique.values());
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(range, List.copyOf(list));
    }
}
