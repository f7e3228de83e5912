/*
 * Tests check the two filters a search tab applies to each message: whether its text matches the
 * query in a given mode and case setting, and whether its age fits a window of "newer than" and
 * "older than" ticks. Ages are counted back from ChatRenderer.currentTick at the moment the tab is
 * built. TimeParser, which turns typed times into ticks at 20 a second, is tested here too.
 */
package net.valrevel.multichat.client.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.valrevel.multichat.client.SearchTab;
import net.valrevel.multichat.client.render.ChatRenderer;

import org.junit.jupiter.api.Test;

/** The rules a search tab keeps a message by: its text per mode and its age against the time window. */
class SearchRulesTest {

    private static SearchTab tab(String query, SearchMode mode, boolean caseSensitive) {
        // Both window arguments are 0, so only text matching is being tested.
        return new SearchTab("s", query, mode, caseSensitive, 0, 0, null, true, List.of());
    }

    private static boolean text(String query, SearchMode mode, boolean caseSensitive, String message) {
        return tab(query, mode, caseSensitive).matchesText(message);
    }

    @Test
    void eachModeMatchesTextAsNamedWithAndWithoutCase() {
        String msg = "Alex: Selling diamonds (cheap)";
        // An empty query matches in every mode.
        for (SearchMode mode : SearchMode.values()) assertTrue(text("", mode, true, msg), "empty query, " + mode);

        assertTrue(text("SELLING", SearchMode.CONTAINS, false, msg));
        assertFalse(text("SELLING", SearchMode.CONTAINS, true, msg));
        assertTrue(text("alex:", SearchMode.STARTS_WITH, false, msg));
        assertFalse(text("alex:", SearchMode.STARTS_WITH, true, msg));
        // STARTS_WITH only matches at the start of the message, so a later word fails.
        assertFalse(text("selling", SearchMode.STARTS_WITH, false, msg));

        assertTrue(text("diamonds", SearchMode.WORD, false, msg));
        assertFalse(text("diamond", SearchMode.WORD, false, msg), "a word, not part of one");
        assertTrue(text("x.y", SearchMode.WORD, false, "say x.y now"));
        // The dot is literal, so "xzy" does not match "x.y" in WORD mode.
        assertFalse(text("x.y", SearchMode.WORD, false, "say xzy now"), "the query is quoted, not a pattern");
        assertFalse(text("Diamonds", SearchMode.WORD, true, msg));

        assertTrue(text("asdc", SearchMode.FUZZY, false, msg), "letters in order, gaps allowed");
        // FUZZY needs the letters in order: in "asdc", a is from Alex, s from Selling, d from
        // diamonds and c from cheap, while "csda" has none after c.
        assertFalse(text("csda", SearchMode.FUZZY, false, msg));
        assertTrue(text("ASdc", SearchMode.FUZZY, true, msg));
        // Case-sensitive, lowercase a only appears in "diamonds" and "cheap", and no d follows
        // either one.
        assertFalse(text("asdc", SearchMode.FUZZY, true, msg));

        assertTrue(text("dia\\w+ \\(", SearchMode.REGEX, false, msg));
        assertTrue(text("^alex", SearchMode.REGEX, false, msg));
        // Ignoring case also applies to regex patterns.
        assertFalse(text("^alex", SearchMode.REGEX, true, msg));
        // An invalid pattern gives false instead of throwing.
        assertFalse(text("(cheap", SearchMode.REGEX, false, msg), "a bad pattern matches nothing");
    }

    @Test
    void timeWindowCountsAgeInTicksBackFromTheTabsCreation() {
        // The tab records this tick when built; each age below is 100000 minus the message's tick.
        ChatRenderer.currentTick = 100_000;
        SearchTab none = new SearchTab("s", "", SearchMode.CONTAINS, false, 0, 0, null, true, List.of());
        assertTrue(none.matchesTime(0));

        SearchTab newerThan10m = new SearchTab("s", "", SearchMode.CONTAINS, false, 12_000, 0, null, true, List.of());
        // 12000 ticks is 10 minutes. An age of exactly 12000 is kept and 12001 is not, so the
        // bound includes its end.
        assertTrue(newerThan10m.matchesTime(100_000 - 12_000));
        assertFalse(newerThan10m.matchesTime(100_000 - 12_001));
        assertTrue(newerThan10m.matchesTime(100_050), "added after the tab was made");

        SearchTab olderThan5m = new SearchTab("s", "", SearchMode.CONTAINS, false, 0, 6_000, null, true, List.of());
        assertTrue(olderThan5m.matchesTime(100_000 - 6_000));
        // At least 6000 ticks old is required; 5999 is too new.
        assertFalse(olderThan5m.matchesTime(100_000 - 5_999));
        assertTrue(olderThan5m.matchesTime(100_001), "added after the tab was made");

        SearchTab between = new SearchTab("s", "", SearchMode.CONTAINS, false, 12_000, 6_000, null, true, List.of());
        // Both set: ages 6000 to 12000 pass, so 9000 is kept while 3000 and 15000 are not.
        assertTrue(between.matchesTime(100_000 - 9_000));
        assertFalse(between.matchesTime(100_000 - 3_000));
        assertFalse(between.matchesTime(100_000 - 15_000));
    }

    @Test
    void timeParserSumsUnitsAsTicks() {
        assertEquals(6_000, TimeParser.parseTicks("5m"));
        // 1 h 30 m is 5400 s times 20, or 108000 ticks.
        assertEquals(108_000, TimeParser.parseTicks("1h30m"));
        assertEquals(108_000, TimeParser.parseTicks("1h 30 min"));
        assertEquals(108_000, TimeParser.parseTicks("1.5 Hours"));
        assertEquals(1_800, TimeParser.parseTicks("90s"));
        assertEquals(100, TimeParser.parseTicks("5 seconds"));
        // No unit means minutes: 2 × 60 × 20 = 2400.
        assertEquals(2_400, TimeParser.parseTicks("2"), "a bare number is minutes");
        assertEquals(0, TimeParser.parseTicks("abc"));
        assertEquals(0, TimeParser.parseTicks("  "));
        assertEquals(0, TimeParser.parseTicks(null));
        // Only "30s" counts, giving 600; the extra word adds nothing.
        assertEquals(600, TimeParser.parseTicks("30s later"), "words without a number add nothing");
    }
}
