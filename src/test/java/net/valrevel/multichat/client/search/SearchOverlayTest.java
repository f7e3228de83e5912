/*
 * Tests open the search overlay from Ctrl+F, the tab menu and the message menu, then check the
 * search tab it makes. left() turns the drawn frame into "#colour text" strings for the main
 * panel, so assertions can check which messages the tab shows. reset() removes search tabs and
 * selects the first tab, because the world is joined once for the whole class.
 */
package net.valrevel.multichat.client.search;

import static net.valrevel.multichat.TestHost.DRAWN;
import static net.valrevel.multichat.TestHost.clickOn;
import static net.valrevel.multichat.TestHost.frame;
import static net.valrevel.multichat.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.TabType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The search overlay opened from the chat screen, the tab menu and the message menu, and the search tab it makes. */
class SearchOverlayTest {

    @BeforeAll
    static void joinWorld() {
        TestHost.start();
        run("join");
    }

    @BeforeEach
    void reset() {
        Main.minecraft().gui.setScreen(null);
        // Search tabs outlive a test; without this an old search tab would still be listed and
        // shown.
        ChatManager.getTabs().removeIf(t -> t.type() == TabType.SEARCH);
        ChatManager.primaryPanel().setActiveTabId(0);
    }

    /** Texts drawn on the left (main) panel and by the open screen, with their colour: {@code #FFFFFFFF text}. */
    static List<String> left() {
        // Only text drawn left of x 312 counts as the main panel or the open screen. A match at x
        // 40 with colour FFFFFFFF and text "Search: pear" becomes "#FFFFFFFF Search: pear".
        return frame().stream().map(DRAWN::matcher).filter(Matcher::matches)
                .filter(m -> Integer.parseInt(m.group(1)) < 312).map(m -> "#" + m.group(3) + " " + m.group(4)).toList();
    }

    static boolean shows(String text) {
        // A suffix match, so the leading "] " in queries ties a check to text drawn right after a
        // closing bracket.
        return left().stream().anyMatch(l -> l.endsWith(text));
    }

    static String active() {
        return ChatManager.primaryPanel().getActiveTab().name();
    }

    @Test
    void searchKeyMakesAnActiveTabOfMatchesThatGrowsLive() {
        run("receive pear cider", "receive plum jam", "receive Pear tart", "chat", "key F ctrl");
        assertEquals("screen SearchOverlay", frame().getLast());
        // "Pear tart" is expected to match "pear", so the default search ignores case.
        run("type pear", "key ENTER");
        assertEquals("Search: pear", active());
        assertTrue(left().contains("#FFFFFFFF Search: pear"), left().toString());
        assertTrue(shows("] pear cider") && shows("] Pear tart"), left().toString());
        assertFalse(shows("plum jam"));

        // Messages that arrive after the tab exists are matched and added at once.
        run("receive pear juice", "receive plum pie");
        assertTrue(shows("] pear juice"));
        assertFalse(shows("plum pie"));
    }

    @Test
    void tabMenuAndMessageMenuOpenItScopedOrPrefilledAndANewSearchReplacesTheOld() {
        run("receive fig roll", "receive kiwi fig", "receive kiwi", "chat");
        clickOn("Vanilla");
        clickOn("All", "right");
        clickOn("Search in tab…");
        // Opened from a tab's menu, the search is limited to that tab, shown as its scope.
        assertTrue(shows("Scope: All"), left().toString());
        run("type kiwi", "key ENTER");
        assertTrue(shows("] kiwi fig") && shows("] kiwi") && !shows("fig roll"));

        clickOn("] kiwi fig", "right");
        clickOn("Search for this");
        run("key ENTER");
        // Only one search tab remains: the second search took the first one's place.
        assertEquals(List.of("Search: kiwi fig"), ChatManager.getTabs().stream()
                .filter(t -> t.type() == TabType.SEARCH).map(t -> t.name()).toList());
        assertTrue(shows("] kiwi fig") && !shows("] kiwi"));

        clickOn("Search: kiwi fig", "right");
        clickOn("Close Search");
        // Closing goes back to the tab that was active before any search, not the tab it was
        // scoped to.
        assertEquals("Vanilla", active(), "the tab shown before the first search");
        assertFalse(shows("Search: kiwi fig"));
    }

    @Test
    void collapseEmptyQueryAndTimeWindows() {
        run("receive dup line", "receive dup line", "receive odd one", "receive dup line", "chat", "key F ctrl",
                "type dup");
        clickOn("Collapse: OFF");
        run("key ENTER");
        // Three identical lines collapse into one row with a count; "odd one" between them does
        // not split the run.
        assertTrue(shows("] dup line (x3)"), left().toString());
        run("receive dup line");
        // A new duplicate raises the count on the same row, and the old (x3) row is gone.
        assertTrue(shows("] dup line (x4)") && !shows("(x3)"), left().toString());

        // No query and a time that does not parse: everything, with no time window.
        run("key F ctrl");
        clickOn("e.g. 10m");
        // "abc" parses to no time, so no window applies; with an empty query the tab is named
        // "(all)".
        run("type abc", "key ENTER");
        assertEquals("Search: (all)", active());
        assertTrue(shows("] odd one") && shows("] dup line"));

        // 1200 ticks is 60 seconds at 20 ticks a second, so the early message is 60 s old when
        // searched.
        run("receive early bird", "tick 1200", "receive late bird", "key F ctrl", "type bird");
        clickOn("e.g. 10m");
        run("type 30s", "key ENTER");
        assertTrue(shows("] late bird") && !shows("early bird"), "older than 30s left out: " + left());
        run("key F ctrl", "type bird");
        // The field with the "e.g. 5m" hint keeps only older messages, so the 0 s old late bird is
        // left out.
        clickOn("e.g. 5m");
        run("type 30s", "key ENTER");
        assertTrue(shows("] early bird") && !shows("late bird"), "newer than 30s left out: " + left());
    }
}
