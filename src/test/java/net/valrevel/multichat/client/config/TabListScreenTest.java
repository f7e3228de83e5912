/*
 * Tests the tab list screen as Mod Menu opens it. It adds tabs and note tabs through the name
 * field, reorders them by button, key and swap, opens each editor and deletes with or without the
 * confirm screen. Rows are acted on by clicking fixed columns on the row where a name is drawn:
 * 200 to select, 420 to make a note tab active, 460 to edit and 500 to delete. Before each test
 * the list is reopened with quick delete off; tabs from earlier tests stay in the shared client,
 * so names are unique per test.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.api.MultiChatApi;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.TabType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tab list, opened as Mod Menu opens it. */
class TabListScreenTest {
    /**
     * Game directory of the shared client, read for the saved config.
     */
    private static final File dir = join();

    @BeforeEach
    void open() {
        // Quick delete is a static flag that outlives a screen, so it is reset here; otherwise a
        // test that turned it on would skip the confirm step in later tests.
        TabListScreen.quickDeleteMode = false;
        // Closes any open screen so that "modmenu" opens a fresh list.
        Main.minecraft().gui.setScreen(null);
        run("modmenu");
    }

    /** Types {@code name} in the name field and presses {@code button}. */
    private static void add(String name, String button) {
        // Focuses the name field before retype clears and fills it.
        run("click 200 296");
        retype(name);
        click(button);
    }

    private static int index(String name) {
        return ChatManager.getTabs().indexOf(tab(name));
    }

    @Test
    void addsTabsAndRefusesATakenName() {
        // Cleared so the first note tab added here becomes the active one, which the last
        // assertion checks.
        ChatManager.activeNoteTab = null;
        add("Alpha", "Add");
        // A new tab is shown on both panels, 0 and 1.
        assertEquals(Set.of(0, 1), tab("Alpha").visibleOnPanels());
        add("ALPHA", "Add");
        // "ALPHA" is refused because the name check ignores case, so only one such tab exists.
        assertEquals(1, ChatManager.getTabs().stream().filter(t -> t.name().equalsIgnoreCase("alpha")).count());
        add("", "Add");
        // An empty name gets the lowest free "Tab n" name, here "Tab 1".
        assertEquals(TabType.FILTERED, tab("Tab 1").type(), "an empty name takes the lowest free Tab n");

        add("Alpha", "Add Note Tab");
        // The new note tab is appended, so it is the list's last element.
        NoteTab note = (NoteTab) ChatManager.getTabs().getLast();
        assertEquals("Alpha", note.name(), "a filtered tab's name is free for a note tab");
        add("Beta", "Add Note Tab");
        assertSame(note, ChatManager.activeNoteTab, "only the first note tab becomes active");
    }

    @Test
    void reordersByButtonsKeysAndSwapButNeverPastFixedTabs() {
        add("R1", "Add");
        add("R2", "Add");
        clickRow("R2", 200);
        // UP moves the selected R2 one place, putting it just above R1.
        run("key UP");
        assertEquals(index("R1") - 1, index("R2"));
        click("↓");
        assertEquals(index("R1") + 1, index("R2"));
        // With R2 selected, Swap followed by a click on R1 exchanges the two, so R2 ends up above
        // R1 again.
        click("Swap");
        clickRow("R1", 200);
        assertEquals(index("R1") - 1, index("R2"));

        // The first tab that is not All, Vanilla or Info is the highest one allowed to move.
        ChatTab first = ChatManager.getTabs().stream().filter(t -> t.type() != TabType.ALL
                && t.type() != TabType.VANILLA && t.type() != TabType.INFO).findFirst().get();
        int at = ChatManager.getTabs().indexOf(first);
        clickRow(first.name(), 200);
        run("key UP");
        assertSame(first, ChatManager.getTabs().get(at), "nothing moves above the fixed tabs");
    }

    @Test
    void setsTheActiveNoteTabAndOpensEachEditor() throws Exception {
        add("N1", "Add Note Tab");
        add("N2", "Add Note Tab");
        add("E1", "Add");
        clickRow("N2", 420);
        assertSame(tab("N2"), ChatManager.activeNoteTab);
        // The active note tab is saved by its id as a string.
        assertEquals(tab("N2").id().toString(), config(dir).get("activeNoteTabId").getAsString());
        clickRow("N2", 460);
        assertEquals("NoteEditorScreen", screen());
        run("key ESCAPE");
        clickRow("E1", 460);
        at("Edit Tab: E1");
        run("key ESCAPE");
        // Clicking the edit column of the Vanilla row leaves the tab list open.
        clickRow("Vanilla", 460);
        assertEquals("TabListScreen", screen(), "the vanilla tab has no editor");
    }

    @Test
    void deletesThroughTheConfirmOrQuicklyAndTellsTheApiOwner() {
        add("D1", "Add");
        add("D2", "Add");
        clickRow("D1", 500);
        assertEquals("DeleteConfirmScreen", screen());
        click("Cancel");
        assertNotNull(tab("D1"));
        clickRow("D1", 500);
        click("Delete");
        assertNull(tab("D1"));

        // Clicking "Del: OFF" turns quick delete on for the rest of this test.
        click("Del: OFF");
        clickRow("D2", 500);
        assertNull(tab("D2"), "quick delete skips the confirm");

        // A one-element array, so the lambda passed to onRemoved can record the call.
        boolean[] told = {false};
        // The News tab is marked deletable by the player, and its onRemoved callback sets the
        // flag.
        MultiChatApi.register("feeds").registerTab("news", "News").setPlayerDeletable(true).onRemoved(() -> told[0] = true);
        // Log is not marked deletable, so its row has no Del and clicking there removes nothing.
        MultiChatApi.getMod("feeds").registerTab("log", "Log");
        clickRow("Log", 500);
        assertNotNull(tab("Log"), "an API tab the player may not delete has no Del");
        clickRow("News", 500);
        assertNull(tab("News"));
        assertTrue(told[0]);

        add("M1", "Add Note Tab");
        // Makes M1 the active note tab before deleting it, so the takeover below is checked.
        clickRow("M1", 420);
        clickRow("M1", 500);
        // Active becomes the first remaining note tab, or null if none is left.
        assertSame(ChatManager.getTabs().stream().filter(t -> t instanceof NoteTab).findFirst().orElse(null),
                ChatManager.activeNoteTab, "the first note tab left takes over");
    }

    @Test
    void navigationOpensEachPage() {
        click("Panels");
        assertEquals("PanelListScreen", screen());
        click("Quick Actions");
        assertEquals("QuickActionsEditScreen", screen());
        click("Settings");
        assertEquals("ClothConfigScreen", screen());
        // Cancel leaves the settings screen and returns to the tab list, whose Done closes it, so
        // no screen is open.
        click("Cancel");
        click("Done");
        assertEquals("none", screen());
    }

    @Test
    void addedAndMovedTabsSurviveARestart(@TempDir File game) throws Exception {
        // Adds Kept and then Next in a separate process, selects a row by fixed position and moves
        // it up with UP before quitting.
        TestHost.runProcess(game, "join", "modmenu", "click 200 296", "type Kept", "click 390 296",
                "click 200 296", "type Next", "click 390 296", "click 200 131", "key UP", "quit");
        List<String> out = restart(game, "modmenu");
        // A smaller y is drawn higher, so after the restart Next sits above Kept.
        assertTrue(at(out, "Next")[1] < at(out, "Kept")[1]);
    }
}
