/*
 * Decides whether one chat message's plain text and indicator satisfy a single filter rule.
 * matches first checks the rule's indicator category against the message tag, then applies the
 * FilterType comparison to the text. normalizeFilterText is a separate helper that cleans text
 * before matching.
 */
package net.valrevel.multichat.client.filter;

import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.valrevel.fabriclib.client.LzMessageIndicator;

/**
 * A rule pairs a match type with its pattern text and an indicator category the message must also
 * fit; the two-argument constructor defaults that category to ANY.
 */
public record FilterRule(FilterType type, String value, IndicatorFilter indicator) {

    public FilterRule(FilterType type, String value) {
        this(type, value, IndicatorFilter.ANY);
    }

    /**
     * Returns false at once when the indicator check fails. The plain types compare lowercased
     * copies and so ignore case. The regex types use value as written and stay case-sensitive
     * unless the pattern says otherwise, and a pattern that fails to compile makes the rule match
     * nothing.
     */
    public boolean matches(String text, LzMessageIndicator ind) {
        if (!indicatorMatches(ind)) return false;
        String lower = text.toLowerCase();
        String val = value.toLowerCase();
        return switch (type) {
            case CONTAINS -> lower.contains(val);
            case STARTS_WITH -> lower.startsWith(val);
            case ENDS_WITH -> lower.endsWith(val);
            case EXACT -> lower.equals(val);
            case WORD -> {
                // Pattern.quote makes value literal, so "a.b" matches only the text a.b as a whole
                // word; the pattern is compiled again on each call.
                Pattern p = Pattern.compile("\\b" + Pattern.quote(value) + "\\b", Pattern.CASE_INSENSITIVE);
                yield p.matcher(text).find();
            }
            case FUZZY -> fuzzyMatches(lower, val);
            case REGEX -> {
                try {
                    Pattern p = Pattern.compile(value);
                    yield p.matcher(text).find();
                } catch (Exception e) { yield false; }
            }
            // lookingAt requires the match to begin at the start of the text but lets it end
            // anywhere.
            case REGEX_START -> {
                try {
                    Pattern p = Pattern.compile(value);
                    yield p.matcher(text).lookingAt();
                } catch (Exception e) { yield false; }
            }
            case REGEX_END -> {
                try {
                    // Appending \z anchors the whole pattern, every alternative of it, to the very
                    // end of the text, so a trailing newline is not skipped as $ would allow.
                    Pattern p = Pattern.compile("(?:" + value + ")\\z");
                    yield p.matcher(text).find();
                } catch (Exception e) { yield false; }
            }
        };
    }

    /**
     * Subsequence test: each query character must appear in order, with gaps allowed. For "hlo"
     * against "hello", h is found at 0, l at 2 and o at 4, so qi reaches 3 and it matches. An
     * empty query matches anything.
     */
    private static boolean fuzzyMatches(String text, String query) {
        if (query.isEmpty()) return true;
        int qi = 0;
        for (int ti = 0; ti < text.length() && qi < query.length(); ti++) {
            if (text.charAt(ti) == query.charAt(qi)) qi++;
        }
        return qi == query.length();
    }

    /**
     * A null indicator and an indicator without a Minecraft tag both give raw null, which only
     * PLAYER and ANY accept; the other cases compare the tag by reference or check its icon.
     */
    private boolean indicatorMatches(LzMessageIndicator ind) {
        GuiMessageTag raw = ind != null ? ind.mc() : null;
        return switch (indicator) {
            case ANY        -> true;
            case PLAYER     -> raw == null;
            case SYSTEM     -> raw == GuiMessageTag.system() || raw == GuiMessageTag.systemSinglePlayer();
            case NOT_SECURE -> raw == GuiMessageTag.chatNotSecure();
            case MODIFIED   -> raw != null && raw.icon() == GuiMessageTag.Icon.CHAT_MODIFIED;
            case CHAT_ERROR -> raw == GuiMessageTag.chatError();
        };
    }

    public static String normalizeFilterText(String text) {
        return text
            .replace("\ufffc", "")
            .replaceAll("\\p{C}", " ")
            .replaceAll("\\s+", " ")
            .trim();
    }
}
