/*
 * Right-clicks received chat lines and checks the message menu's entries and what they do:
 * copying, searching, quick actions, adding to notes, jumping to All and deleting. Each test shows
 * Trade on panel 0 with three messages, the middle one long enough to wrap onto two drawn lines,
 * so entries can be tried from either half of a message.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.client.ChatFrames.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessageContextMenuTest {
    private static final String LONG = "[Trade] " + "crate ".repeat(12).strip();
    private ChatTab trade;

    @BeforeEach
    void fresh() {
        ChatFrames.fresh();
        trade = tab("Trade", "[Trade]");
        panel(0).setActiveTabId(2);
        TestHost.run("receive [Trade] first offer", "receive " + LONG, "receive [Trade] last offer", "chat");
    }

    /** Right-clicks the drawn line {@code line} and returns the menu's labels. */
    private static List<String> menu(String line) {
        Text at = at(line, false);
        clickOn(line, true);
        // Menu entries are the texts drawn 6 pixels right of the clicked line's x and above that
        // line.
        return texts().stream().filter(t -> t.x() == at.x() + 6 && t.y() < at.y()).map(Text::text).toList();
    }

    private static void pick(String line, String item) {
        menu(line);
        clickOn(item, false);
    }

    @Test
    void theCopyEntriesCopyTheWholeMessage() {
        // The long message is drawn as an upper line of seven crates and a lower one of five.
        assertEquals(List.of("[Trade] crate crate crate crate crate crate crate", " crate crate crate crate crate", "[Trade] last offer"),
                lines(0).subList(lines(0).size() - 3, lines(0).size()));
        assertEquals(List.of("Copy", "Copy with Timestamp", "Search for this", "Jump to All", "Delete message"), menu(" crate crate crate crate crate"));
        TestHost.run("click 630 10");
        pick("[Trade] crate crate crate crate crate crate crate", "Copy");
        assertEquals(LONG, clipboard(), "from its upper wrapped line");
        pick("[Trade] first offer", "Copy with Timestamp");
        assertTrue(clipboard().matches("\\[\\d\\d:\\d\\d:\\d\\d] \\[Trade] first offer"), clipboard());
    }

    @Test
    void searchForThisOpensTheSearchWithTheMessage() {
        pick("[Trade] last offer", "Search for this");
        assertEquals("SearchOverlay", last("screen"));
        assertTrue(texts().stream().anyMatch(t -> t.text().equals("[Trade] last offer")), "the query field holds it");
    }

    @Test
    void aSelectionAddsCopySelectedAndQuickActions() {
        Text line = at("[Trade] last offer", false);
        // x + 6 × 9 is the left edge of glyph 9, the "a" in "last", so two clicks there select the
        // word "last".
        String click = "click " + (line.x() + 6 * 9) + " " + (line.y() + 4);
        TestHost.run(click, click);
        assertTrue(menu("[Trade] last offer").containsAll(List.of("Copy Selected", "Quick Actions...")));
        clickOn("Copy Selected", false);
        assertEquals("last", clipboard());
        pick("[Trade] last offer", "Quick Actions...");
        assertEquals("QuickActionsOverlay", last("screen"));
    }

    @Test
    void addToNotesAndJumpToAllFindTheMessageAgain() {
        NoteTab notes = new NoteTab("Jot", List.of(1));
        ChatManager.getTabs().add(notes);
        ChatManager.activeNoteTab = notes;
        // The 25 fillers match no Trade prefix and land in All, pushing the first offer out of
        // All's shown rows, so Jump to All has to scroll to reach it.
        for (int i = 0; i < 25; i++) TestHost.run("receive filler " + i);
        assertTrue(menu("[Trade] first offer").contains("Add to Notes"));
        clickOn("Add to Notes", false);
        // messages() of a note tab lists the newest note first; here it holds only this one.
        assertEquals("[Trade] first offer", notes.messages().getFirst().content().mc().getString());

        pick("[Trade] first offer", "Jump to All");
        ChatTab all = ChatManager.getTabs().getFirst();
        assertSame(all, panel(0).getActiveTab());
        assertTrue(lines(0).contains("[Trade] first offer"), "scrolled into view: " + lines(0));
        assertTrue(panel(0).getScrolledLines(all) > 0);
    }

    @Test
    void deleteMessageRemovesItFromThisTabOnly() {
        pick(" crate crate crate crate crate", "Delete message");
        assertEquals(List.of("[Trade] first offer", "[Trade] last offer"), lines(0));
        assertEquals(2, trade.messageCount());
        // Panel 1's active tab still holds the long message, found through each entry's original
        // content because its drawn lines are wrapped.
        List<LzChatLine> all = panel(1).getTabLines(panel(1).getActiveTab());
        assertTrue(all.stream().anyMatch(l -> l.entry().originalContent.mc().getString().equals(LONG)));
    }
}
