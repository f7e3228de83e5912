/*
 * Right-clicks tabs in the tab bar and checks which menu entries each kind of tab gets and what
 * each entry does. The entries cover clearing messages and badges, timestamps and collapsing,
 * scrolling, exporting, moving, the context toggle, and the edit, rename and search screens. Each
 * test starts with a Trade tab active on panel 0 and the chat open.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.client.ChatFrames.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContextMenuTest {
    private ChatTab trade;

    @BeforeEach
    void fresh() {
        ChatFrames.fresh();
        trade = tab("Trade", "[Trade]");
        panel(0).setActiveTabId(2);
        TestHost.run("chat");
    }

    /**
     * Opens the menu of the tab drawn as label, then clicks the entry drawn as item.
     */
    private static void choose(String label, String item) {
        clickOn(label, true);
        clickOn(item, false);
    }

    /** Right-clicks the tab drawn as {@code label} and returns its menu's labels. */
    private static List<String> menu(String label) {
        Text tab = at(label, false);
        clickOn(label, true);
        // Menu entries are the texts drawn 6 pixels right of the tab's x and above y 320, which
        // keeps the tab labels themselves out of the list.
        return texts().stream().filter(t -> t.x() == tab.x() + 6 && t.y() < 320).map(Text::text).toList();
    }

    @Test
    void eachTabTypeGetsItsEntriesAndEmptySpaceOpensNothing() {
        TestHost.run("click 200 100 right");
        assertFalse(ContextMenu.isOpen());
        // Trade, a filtered tab, gets twelve entries; Vanilla gets seven, without search, edit,
        // rename, timestamp or collapse entries.
        assertEquals(List.of("Toggle Context", "Clear Messages", "Clear Badge", "Toggle Badge", "Search in tab…", "Edit Tab",
                "Rename Tab", "Timestamps: OFF", "Collapse: OFF", "Scroll to Top", "Scroll to Bottom", "Export All"), menu("Trade"));
        // x 630, y 10 is clear of both menu and tabs; these tests click there to close an open
        // menu.
        TestHost.run("click 630 10");
        assertFalse(ContextMenu.isOpen(), "a click outside closes it");
        assertEquals(List.of("Toggle Context", "Clear Messages", "Clear Badge", "Toggle Badge", "Scroll to Top",
                "Scroll to Bottom", "Export All"), menu("Vanilla"));
    }

    @Test
    void clearMessagesTakesTheTabsLinesOffTheScreen() {
        // Panel 1 shows Trade too, so clearing has to empty both panels.
        panel(1).setActiveTabId(2);
        TestHost.run("receive [Trade] gone soon", "receive [Trade] gone too");
        assertEquals("[Trade] gone too", lines(1).getLast());
        choose("Trade", "Clear Messages");
        assertFalse(trade.hasMessages());
        assertEquals(List.of(), lines(0));
        assertEquals(List.of(), lines(1), "every panel's lines go");
    }

    @Test
    void badgeEntriesClearAndHideTheUnreadCount() {
        panel(0).setActiveTabId(0);
        TestHost.run("receive [Trade] one", "receive [Trade] two");
        // The label carries the count of the two messages received while All was active.
        choose("Trade [2]", "Clear Badge");
        assertEquals(0, trade.unreadCount());
        TestHost.run("receive [Trade] three");
        choose("Trade [1]", "Toggle Badge");
        TestHost.run("receive [Trade] four");
        // With the badge toggled off, "four" is still counted, giving 2 (three and four), yet the
        // tab is still found drawn as plain "Trade".
        assertEquals(2, trade.unreadCount());
        at("Trade", false);
    }

    @Test
    void timestampAndCollapseTogglesShapeTheNextLines() {
        choose("Trade", "Timestamps: OFF");
        choose("Trade", "Collapse: OFF");
        assertTrue(trade.showTimestamps() && trade.collapseRepeating());
        TestHost.run("receive [Trade] same", "receive [Trade] same", "receive [Trade] same");
        List<String> shown = lines(0);
        assertEquals(1, shown.size(), String.valueOf(shown));
        assertTrue(shown.getFirst().matches("\\[\\d\\d:\\d\\d:\\d\\d] \\[Trade] same \\(x3\\)"), shown.getFirst());
    }

    @Test
    void scrollAndExportEntriesCoverTheWholeTab() {
        for (int i = 1; i <= 24; i++) TestHost.run("receive [Trade] t" + i);
        choose("Trade", "Scroll to Top");
        assertEquals("[Trade] t1", lines(0).getFirst());
        // 24 messages with a scroll of 4 at the top mean 20 rows fit on the panel.
        assertEquals(4, panel(0).getScrolledLines(trade));
        choose("Trade", "Scroll to Bottom");
        assertEquals("[Trade] t24", lines(0).getLast());
        TestHost.run("receive [Trade] " + "long ".repeat(15).strip());
        choose("Trade", "Export All");
        String copied = clipboard();
        // Export copies whole messages, so the 15-word line, wrapped on screen, comes out as one
        // line after t24.
        assertTrue(copied.startsWith("[Trade] t1\n[Trade] t2\n") && copied.endsWith("t24\n[Trade] " + "long ".repeat(15).strip()), copied);
    }

    @Test
    void moveEntriesSwapWithTheNeighbourFromTheFirstMovableTabOn() {
        ChatTab guild = tab("Guild", "[Guild]");
        assertFalse(menu("Trade").contains("Move Left"), "Trade is the first movable tab");
        TestHost.run("click 630 10");
        choose("Trade", "Move Right");
        List<ChatTab> tabs = ChatManager.getTabs();
        // The same list object is read again after Move Left, so the test relies on getTabs
        // returning the live list.
        assertEquals(List.of(guild, trade), tabs.subList(tabs.size() - 2, tabs.size()));
        choose("Trade", "Move Left");
        assertEquals(List.of(trade, guild), tabs.subList(tabs.size() - 2, tabs.size()));
    }

    @Test
    void toggleContextSetsThenClearsTheContextTab() {
        trade.setContextPrefix("msg Bob");
        choose("Trade", "Toggle Context");
        assertSame(trade, ChatManager.contextTab);
        // While Trade is the context tab, its prefix is drawn as a label at y 334.
        assertEquals(334, at("Trade ▶ /msg Bob <message>", false).y());
        choose("Trade", "Toggle Context");
        assertNull(ChatManager.contextTab);
    }

    @Test
    void screenEntriesOpenTheirScreensAndCloseSearchRemovesTheSearch() {
        choose("Trade", "Edit Tab");
        at("Edit Tab: Trade", false);
        TestHost.run("chat");
        choose("Trade", "Rename Tab");
        assertEquals("RenameTabScreen", last("screen"));
        TestHost.run("chat");
        choose("Trade", "Search in tab…");
        assertEquals("SearchOverlay", last("screen"));
        TestHost.run("type wood");
        clickOn("Create Search", false);
        assertEquals("Search: wood", panel(0).getActiveTab().name());
        choose("Search: wood", "Close Search");
        assertSame(trade, panel(0).getActiveTab(), "back to the tab shown before");
        assertTrue(ChatManager.getTabs().stream().noneMatch(t -> t instanceof SearchTab));

        // A note tab gets its own set of entries; once it is made active, "Set Active Note Tab"
        // turns into the starred label.
        NoteTab notes = new NoteTab("Notes", List.of(0));
        ChatManager.getTabs().add(notes);
        assertEquals(List.of("Clear Badge", "Edit Tab", "Rename Tab", "Set Active Note Tab", "Scroll to Top",
                "Scroll to Bottom", "Export All", "Move Left"), menu("Notes"));
        clickOn("Set Active Note Tab", false);
        assertSame(notes, ChatManager.activeNoteTab);
        assertTrue(menu("Notes").contains("★ Active Note Tab"));
    }
}
