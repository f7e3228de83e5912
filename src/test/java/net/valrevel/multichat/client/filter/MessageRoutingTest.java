/*
 * Feeds chat lines through the host's "receive" command and checks which tabs store them and how
 * they render. The cases are the All tab, whitelisted filtered tabs, difference layers, collapsed
 * repeats, message caps, API and search tabs, and normalised rule text. Test tabs go straight into
 * ChatManager's list and are recorded in added. After each test, reset removes them, restores each
 * panel's active tab and clears the static switches the tests set. A callback registered once
 * stops any line starting with "hidden" from being routed at all.
 */
package net.valrevel.multichat.client.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.api.MessageReceivedCallback;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.SearchTab;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.search.SearchMode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessageRoutingTest {
    /**
     * Tabs this test put into the shared list, removed again after it.
     */
    private final List<ChatTab> added = new ArrayList<>();
    /**
     * Each panel's active tab index, saved before a test and restored after it.
     */
    private int leftActive, rightActive;

    @BeforeAll
    static void start() {
        TestHost.start();
        TestHost.run("join");
        // Stops the routing of any message starting with "hidden".
        MessageReceivedCallback.EVENT.register(m -> m.mc().getString().startsWith("hidden"));
    }

    @BeforeEach
    void remember() {
        leftActive = panel(0).activeTabIndex();
        rightActive = panel(1).activeTabIndex();
    }

    @AfterEach
    void reset() {
        // Closes any chat screen a test left open.
        TestHost.run("key ESCAPE");
        ChatManager.getTabs().removeAll(added);
        panel(0).setActiveTabId(leftActive);
        panel(1).setActiveTabId(rightActive);
        MessageRouter.skipTabOnRoute = null;
        MultichatClient.CONFIG.normalizeFilterText = false;
    }

    private static ChatPanel panel(int i) {
        return ChatManager.getAllPanels().get(i);
    }

    private <T extends ChatTab> T add(T tab) {
        ChatManager.getTabs().add(tab);
        added.add(tab);
        return tab;
    }

    /** A FILTERED tab whitelisting {@code contains} (null: no rules), shown on {@code panels}. */
    private ChatTab tab(String name, String contains, Integer... panels) {
        // With no panel numbers the tab is shown on no panel.
        ChatTab t = add(new ChatTab(name, TabType.FILTERED, List.of(panels)));
        if (contains != null) t.filterRules().whitelist().add(new FilterRule(FilterType.CONTAINS, contains));
        return t;
    }

    private ChatTab diff(String name, int layer, String contains) {
        // Difference tabs are shown on no panel; a null contains gives a tab with no rules, which
        // takes whatever reaches its layer.
        ChatTab t = tab(name, contains);
        t.setDifferenceMode(true);
        t.setDifferenceLayerIndex(layer);
        return t;
    }

    /** The tab's rendered messages, newest first. */
    private static List<String> texts(ChatTab t) {
        // Rendered text includes timestamps and "(xN)" suffixes, unlike the original content.
        return t.messages().stream().map(m -> m.rendered().mc().getString()).toList();
    }

    private static void receive(String... texts) {
        for (String s : texts) TestHost.run("receive " + s);
    }

    @Test
    void receivedLinesReachAllAndTheTabsWhoseRulesLetThemThrough() {
        ChatTab trade = tab("Trade", "trade", 0);
        trade.setCollapseRepeating(true);
        trade.setShowTimestamps(true);
        // "hidden note" is stopped by the callback, so neither All nor Trade receives it.
        receive("trade wood", "hello", "trade wood", "hidden note");

        ChatTab all = ChatManager.getTabs().getFirst();
        assertEquals(List.of("trade wood", "hello", "trade wood"), texts(all).subList(0, 3));
        // Both "trade wood" lines reach Trade with "hello" filtered out between them, so they are
        // consecutive there and collapse into one entry.
        assertEquals(1, trade.messageCount());
        String line = texts(trade).getFirst();
        assertTrue(line.matches("\\[\\d\\d:\\d\\d:\\d\\d] trade wood \\(x2\\)"), line);
        // The stamp is compared with now, wrapping around midnight. For example, a stamp of
        // 23:59:30 and a current time of 00:00:10 give apart 86360, and min(86360, 40) is 40
        // seconds.
        int apart = Math.abs(LocalTime.parse(line.substring(1, 9)).toSecondOfDay() - LocalTime.now().toSecondOfDay());
        assertTrue(Math.min(apart, 86400 - apart) < 120, "the stamp shows the time received: " + line);
        // Unread counts both receipts even though they show as one line, because the tab is on
        // panel 0 but not active there.
        assertEquals(2, trade.unreadCount(), "a tab no panel shows counts unread");

        TestHost.run("chat");
        // LEFT steps the main panel's active tab, at most five times, until Trade is shown.
        for (int i = 0; i < 5 && panel(0).getActiveTab() != trade; i++) TestHost.run("key LEFT");
        assertTrue(TestHost.frameShows(line));
        assertEquals(0, trade.unreadCount());
    }

    @Test
    void differenceTabsTakeWhatNoOtherTabShowsHighestMatchingLayerFirst() {
        ChatTab guild = diff("Guild", 2, "guild");
        ChatTab trade = diff("Trade", 2, "trade");
        ChatTab other = diff("Other", 0, null);
        ChatTab low = diff("Low", -1, null);
        ChatTab except = diff("Except", 5, "guild");
        except.setDifferenceException(true);
        // "guild trade deal" matches Guild and Trade, both at layer 2, so both take it. Except
        // matches too but, as an exception, does not block them. "plain one" matches neither, so
        // it falls to Other at layer 0, which has no rules; nothing is left for Low at -1.
        receive("guild trade deal", "plain one");
        assertEquals(List.of("guild trade deal"), texts(guild));
        assertEquals(List.of("guild trade deal"), texts(trade));
        assertEquals(List.of("guild trade deal"), texts(except), "an exception tab receives and never blocks");
        assertEquals(List.of("plain one"), texts(other));
        assertEquals(List.of(), texts(low));

        // A matching normal tab blocks the pipeline when it is active on a panel, or when it is an
        // inclusion tab on any enabled panel.
        ChatTab plain = tab("Plain", "plain", 1);
        // Plain is on panel 1 but not active and not an inclusion tab, so it does not block, and
        // Other also gets "plain two".
        receive("plain two");
        // As an inclusion tab on an enabled panel it blocks, so Other misses "plain three".
        plain.setDifferenceInclusion(true);
        receive("plain three");
        // With no panels, inclusion no longer blocks, so Other gets "plain four".
        plain.visibleOnPanels().clear();
        receive("plain four");
        plain.setDifferenceInclusion(false);
        plain.visibleOnPanels().add(1);
        // Made the active tab of panel 1, Plain blocks again, so Other misses "plain five".
        panel(1).setActiveTabId(panel(1).getVisibleTabs().indexOf(plain));
        receive("plain five");
        assertEquals(List.of("plain four", "plain two", "plain one"), texts(other));
        assertEquals(List.of("plain five", "plain four", "plain three", "plain two"), texts(plain));
    }

    @Test
    void repeatsCollapseOnlyWhenConsecutiveAndFormattingMatchesWhenAsked() {
        ChatTab any = tab("Rep", "rep", 0);
        any.setCollapseRepeating(true);
        ChatTab exact = tab("RepFmt", "rep");
        exact.setCollapseRepeating(true);
        exact.setCollapseMatchFormatting(true);
        // The last line is JSON chat text: "rep a" in red, equal to the others in text but not in
        // formatting.
        receive("rep a", "rep a", "rep b", "rep a", "{\"text\":\"rep a\",\"color\":\"red\"}");
        // Newest first: the red line collapses with the plain "rep a" before it, but the two at
        // the start are kept apart from those by "rep b".
        assertEquals(List.of("rep a (x2)", "rep b", "rep a (x2)"), texts(any));
        // Each collapse replaces the panel line it updates instead of adding one, so three lines
        // remain.
        assertEquals(3, panel(0).getTabLines(any).size(), "the replaced line leaves the panel");
        // With formatting compared, the red line stays separate, and only the first two plain
        // lines collapse.
        assertEquals(List.of("rep a", "rep a", "rep b", "rep a (x2)"), texts(exact));
        assertEquals(List.of("rep a", "rep a", "rep b", "rep a", "rep a"),
                texts(ChatManager.getTabs().getFirst()).subList(0, 5), "All never collapses");
    }

    @Test
    void aMessageCapDropsTheOldestFromTheTabAndItsPanelLines() {
        ChatTab capped = tab("Cap", "cap", 0);
        // With a cap of 2, "cap 1" is dropped when "cap 3" arrives, from the tab and from the
        // panel's lines alike.
        capped.setMessageCap(2);
        receive("cap 1", "cap 2", "cap 3");
        assertEquals(List.of("cap 3", "cap 2"), texts(capped));
        assertEquals(2, panel(0).getTabLines(capped).size());
    }

    @Test
    void apiAndSearchTabsAndNormalizedText() {
        ChatTab bare = add(new ChatTab("Bare", TabType.API, List.of()));
        ChatTab api = add(new ChatTab("Api", TabType.API, List.of()));
        api.filterRules().whitelist().add(new FilterRule(FilterType.CONTAINS, "needle"));
        // Live and Still are built alike except for one flag; only Live takes lines received after
        // it was made.
        SearchTab live = add(new SearchTab("Live", "needle", SearchMode.CONTAINS, false, 0, 0, null, true, List.of()));
        SearchTab still = add(new SearchTab("Still", "needle", SearchMode.CONTAINS, false, 0, 0, null, false, List.of()));
        SearchTab grouped = add(new SearchTab("Grouped", "needle", SearchMode.CONTAINS, false, 0, 0, null, true, List.of()));
        // Grouped collapses identical lines even when they are not consecutive.
        grouped.setCollapseIdentical(true);
        receive("needle 1", "needle 2", "needle 1");
        // skipTabOnRoute keeps the next line out of Api only; Live and Grouped still take "needle
        // 3".
        MessageRouter.skipTabOnRoute = api;
        receive("needle 3");
        assertEquals(List.of(), texts(bare), "an API tab without rules gets nothing");
        assertEquals(List.of("needle 1", "needle 2", "needle 1"), texts(api));
        assertEquals(List.of("needle 3", "needle 1", "needle 2", "needle 1"), texts(live));
        assertEquals(List.of(), texts(still));
        // The two "needle 1" lines merge at the later one's place, below the newer "needle 3" and
        // above the older "needle 2".
        assertEquals(List.of("needle 3", "needle 1 (x2)", "needle 2"), texts(grouped));

        ChatTab exact = tab("Exact", null);
        exact.filterRules().whitelist().add(new FilterRule(FilterType.EXACT, "a b"));
        // With normalisation off, "a   b" does not equal "a b", so the EXACT rule rejects it.
        receive("a   b");
        MultichatClient.CONFIG.normalizeFilterText = true;
        // With normalisation on, the spaces collapse before the rule compares, so this line is
        // taken, but it is stored with its spacing as received.
        receive("a    b");
        assertEquals(List.of("a    b"), texts(exact), "normalized for the rules, shown as received");
    }
}
