/*
 * Drives the chat screen through the test host with clicks, key presses and mouse moves, then
 * checks which tab each panel shows, where the tab bar draws its labels and which cursor shape is
 * asked for. Two listeners log the tab and focus callbacks as short strings into one shared list.
 * Each test starts with that list empty, so it can assert the exact order of callbacks its input
 * caused.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.client.ChatFrames.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.api.PanelFocusedCallback;
import net.valrevel.multichat.api.TabChangedCallback;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatScreenInputTest {
    /**
     * Static because the listeners registered in listen() stay registered for the whole class;
     * entries read like "tab 0 Trade" or "focus 1 from -", where "-" means no panel had focus
     * before.
     */
    private static final List<String> EVENTS = new ArrayList<>();

    @BeforeAll
    static void listen() {
        // The host must be running before listeners can be registered on its events.
        TestHost.start();
        TabChangedCallback.EVENT.register((p, t) -> EVENTS.add("tab " + p.id() + " " + t.name()));
        PanelFocusedCallback.EVENT.register((p, prev) -> EVENTS.add("focus " + p.id() + " from " + (prev == null ? "-" : prev.id())));
    }

    @BeforeEach
    void fresh() {
        ChatFrames.fresh();
        EVENTS.clear();
    }

    @Test
    void aLeftClickOnATabMakesItActiveAndAMissChangesNothing() {
        ChatTab trade = tab("Trade", "[Trade]");
        panel(0).setPanelContextTab(trade);
        // x 250 on the tab row lies past the last drawn tab, so that click must cause no callback;
        // only "[Trade] iron" matches the Trade prefix, which gives Trade the unread count drawn
        // as "Trade [1]".
        TestHost.run("receive [Trade] iron", "receive other", "chat", "click 250 325");
        assertEquals(List.of(), EVENTS, "a click past the last tab");
        clickOn("Trade [1]", false);
        assertSame(trade, panel(0).getActiveTab());
        assertEquals("#FFFFFFFF", at("Trade", false).colour(), "badge cleared, drawn active");
        assertEquals("[Trade] iron", lines(0).getLast());
        // The focus callback comes before the tab change.
        assertEquals(List.of("focus 0 from -", "tab 0 Trade"), EVENTS);
        assertSame(trade, ChatManager.contextTab, "a newly focused panel brings its context tab");
    }

    @Test
    void theTabBarArrowsScrollItsTabs() {
        for (String name : List.of("Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot")) tab(name, name);
        TestHost.run("chat");
        // Six extra tabs overflow the bar, so the right arrow sits at x 320, after a tab that is
        // only partly drawn.
        assertEquals(320, at(">", false).x(), "drawn after a partly shown tab");
        clickOn(">", false);
        assertEquals(1, panel(0).tabScrollOffset());
        assertEquals(2, at("<", false).x());
        // x 312 is where the second panel's texts begin, so after one step of scrolling the only
        // "All" left is the second panel's.
        assertEquals(312, at("All", false).x(), "All left the first bar");
        clickOn("<", false);
        assertEquals(4, at("All", false).x());
        assertEquals(List.of(), EVENTS, "the arrows switch no tab");
    }

    @Test
    void arrowKeysCycleTabsAndCtrlArrowsMoveTheFocus() {
        TestHost.run("chat", "key RIGHT");
        assertEquals("Vanilla", panel(0).getActiveTab().name(), "no focus: the primary panel");
        TestHost.run("key RIGHT", "key LEFT");
        // Panel 0 holds only All and Vanilla, so a second RIGHT wraps back to All and LEFT returns
        // to Vanilla.
        assertEquals(List.of("tab 0 Vanilla", "tab 0 All", "tab 0 Vanilla"), EVENTS, "wrapping around");

        TestHost.run("key RIGHT ctrl", "key RIGHT", "key LEFT ctrl");
        assertSame(panel(0), ChatManager.focusedPanel);
        // The first three entries came from the plain arrows; Ctrl+RIGHT focuses panel 1, RIGHT
        // switches it to Info, and Ctrl+LEFT hands focus back to panel 0.
        assertEquals(List.of("focus 1 from -", "tab 1 Info", "focus 0 from 1"), EVENTS.subList(3, 6));

        TestHost.run("type x", "key LEFT");
        assertEquals("Vanilla", panel(0).getActiveTab().name(), "typed input keeps its arrows");
    }

    @Test
    void theCursorFollowsWhatIsUnderTheMouse() {
        TestHost.run("receive some text here", "chat");
        Text line = at("some text here", false);
        Main.moveMouse(line.x() + 10, line.y() + 4);
        assertEquals("ibeam", last("cursor"));
        Main.moveMouse(line.x() + 200, line.y() + 4);
        assertEquals("arrow", last("cursor"), "past the text");
        Main.moveMouse(10, 325);
        assertEquals("pointing_hand", last("cursor"), "a tab");
        TestHost.run("receive {\"text\":\"go \",\"extra\":[{\"text\":\"here\",\"click_event\":{\"action\":\"run_command\",\"command\":\"/spawn\"}}]}");
        // The line starts at x 4 and glyphs are 6 wide, so x 28 lands on the fifth character, the
        // "h" of the clickable "here".
        Main.moveMouse(4 + 6 * 4, 315);
        assertEquals("pointing_hand", last("cursor"), "a click event");
        TestHost.run("click 6 315 right");
        Main.moveMouse(20, 300);
        assertEquals("pointing_hand", last("cursor"), "an open menu");
    }

    @Test
    void tabsAtTopAndScaledPanelsAreHitWhereTheyAreDrawn() {
        ChatTab trade = tab("Trade", "[Trade]");
        panel(1).setTabsAtTop(true);
        panel(1).setCustomScale(0.5f);
        // The finally block undoes both panel settings even when an assertion fails, so later
        // tests see panel 1 unchanged.
        try {
            TestHost.run("receive [Trade] scaled", "chat");
            Text tab = at("Trade [1]", true);
            assertTrue(tab.y() < 300, "the bar sits above the lines: " + tab);
            // Clicks are placed from the drawn label's position, so they follow the bar wherever
            // top placement and half scale put it.
            TestHost.run("click " + (tab.x() + 1) + " " + (tab.y() + 2));
            assertSame(trade, panel(1).getActiveTab());
            TestHost.run("click " + (tab.x() + 1) + " " + (tab.y() + 8) + " right");
            assertFalse(ContextMenu.isOpen() || MessageContextMenu.isOpen(), "just below the bar: no tab, no line");
            Text text = at("[Trade] scaled", true);
            TestHost.run("click " + (text.x() + 20) + " " + (text.y() + 2) + " right");
            assertTrue(texts().stream().anyMatch(t -> t.text().equals("Delete message")), "the menu of the scaled Trade line");
        } finally {
            panel(1).setTabsAtTop(false);
            panel(1).setCustomScale(-1f);
        }
    }
}
