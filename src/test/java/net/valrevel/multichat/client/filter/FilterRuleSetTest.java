package net.valrevel.multichat.client.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.valrevel.fabriclib.client.LzMessageIndicator;

import org.junit.jupiter.api.Test;

class FilterRuleSetTest {

    @Test
    void eachRuleTypeComparesAsNamed() {
        String text = "[Trade] Alex: selling Diamonds cheap";
        assertTrue(new FilterRule(FilterType.CONTAINS, "diamonds").matches(text, null));
        assertTrue(new FilterRule(FilterType.STARTS_WITH, "[trade]").matches(text, null));
        assertFalse(new FilterRule(FilterType.STARTS_WITH, "alex").matches(text, null));
        assertTrue(new FilterRule(FilterType.ENDS_WITH, "CHEAP").matches(text, null));
        assertFalse(new FilterRule(FilterType.EXACT, "selling").matches(text, null));
        assertTrue(new FilterRule(FilterType.EXACT, text.toUpperCase()).matches(text, null));
        assertTrue(new FilterRule(FilterType.WORD, "alex").matches(text, null));
        assertFalse(new FilterRule(FilterType.WORD, "sell").matches(text, null));
        assertTrue(new FilterRule(FilterType.FUZZY, "tdsc").matches(text, null));
        assertFalse(new FilterRule(FilterType.FUZZY, "zz").matches(text, null));
        assertTrue(new FilterRule(FilterType.REGEX, "D\\w+s").matches(text, null));
        assertFalse(new FilterRule(FilterType.REGEX, "diamonds").matches(text, null), "regex is case-sensitive");
        assertFalse(new FilterRule(FilterType.REGEX, "([").matches(text, null), "a bad pattern never matches");
        assertTrue(new FilterRule(FilterType.REGEX_START, "\\[Trade]").matches(text, null));
        assertFalse(new FilterRule(FilterType.REGEX_START, "Alex").matches(text, null));
        assertTrue(new FilterRule(FilterType.REGEX_END, "che+ap").matches(text, null));
        assertFalse(new FilterRule(FilterType.REGEX_END, "cheap").matches(text + "\n", null));
        assertFalse(new FilterRule(FilterType.REGEX_END, "Trade|dear").matches(text, null), "every alternative is anchored");
    }

    @Test
    void indicatorFilterIsCheckedBeforeText() {
        LzMessageIndicator system = LzMessageIndicator.wrap(GuiMessageTag.system());
        LzMessageIndicator error = LzMessageIndicator.wrap(GuiMessageTag.chatError());
        assertTrue(new FilterRule(FilterType.CONTAINS, "hi", IndicatorFilter.SYSTEM).matches("hi", system));
        assertFalse(new FilterRule(FilterType.CONTAINS, "hi", IndicatorFilter.SYSTEM).matches("hi", error));
        assertTrue(new FilterRule(FilterType.CONTAINS, "hi", IndicatorFilter.PLAYER).matches("hi", null));
        assertFalse(new FilterRule(FilterType.CONTAINS, "hi", IndicatorFilter.PLAYER).matches("hi", system));
        assertTrue(new FilterRule(FilterType.CONTAINS, "hi", IndicatorFilter.CHAT_ERROR).matches("hi", error));
        assertTrue(new FilterRule(FilterType.CONTAINS, "",
                IndicatorFilter.MODIFIED).matches("x", LzMessageIndicator.wrap(GuiMessageTag.chatModified("x"))));
    }

    @Test
    void blacklistWinsOverWhitelistAndModesCombine() {
        FilterRuleSet set = new FilterRuleSet();
        assertTrue(set.matches("anything", null), "an empty set lets everything through");
        set.whitelist().add(new FilterRule(FilterType.CONTAINS, "trade"));
        set.whitelist().add(new FilterRule(FilterType.CONTAINS, "sell"));
        assertTrue(set.matches("trade: buy", null));
        set.setWhitelistMode(WhitelistMode.ALL);
        assertFalse(set.matches("trade: buy", null));
        assertTrue(set.matches("trade: sell", null));

        set.blacklist().add(new FilterRule(FilterType.CONTAINS, "scam"));
        set.blacklist().add(new FilterRule(FilterType.CONTAINS, "free"));
        assertFalse(set.matches("trade: sell scam", null), "one blacklist match blocks in ANY mode");
        set.setBlacklistMode(BlacklistMode.ALL);
        assertTrue(set.matches("trade: sell scam", null));
        assertFalse(set.matches("trade: sell free scam", null));
    }

    @Test
    void normalizedTextDropsControlCharactersAndCollapsesSpaces() {
        assertEquals("a b c", FilterRule.normalizeFilterText("  a\u0007b\ufffc \t\n c "));
    }
}
