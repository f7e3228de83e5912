/*
 * Exercises the rename screen through the test host's console. Each helper call prints or reads a
 * frame of drawn text, and the tests act on what that frame shows: find the tab label in the main
 * panel's bar, right-click it, pick Rename Tab, then type and press keys. Results are checked on
 * the ChatTab object, on the screen left open and on the saved config. The first two tests share
 * the one client that join() starts, and tabs they add stay in it; the restart test uses separate
 * processes in its own temporary game directory.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.TabType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rename screen, opened from a tab's menu in the chat screen. */
class RenameTabScreenTest {
    /**
     * Game directory of the shared client; config(dir) reads the saved config.json from it.
     */
    private static final File dir = join();

    /** Opens the chat, right-clicks the tab in the main panel's bar (name, maybe with a badge) and picks Rename Tab. */
    private static void rename(String name) {
        run("chat");
        // A frame line reads "x,y ... text", and ",321 " keeps only labels drawn at y 321, the
        // main panel's tab bar. The split limit of 3 keeps the whole label as the third part, and
        // startsWith lets a badge follow the name.
        String tab = TestHost.frame().stream()
                .filter(l -> l.contains(",321 ") && l.split(" ", 3)[2].startsWith(name)).findFirst().orElseThrow();
        // Right-clicks 4 px right of the label's x and at y 324, 3 px below the row's y of 321, so
        // the click lands inside the label.
        run("click " + (Integer.parseInt(tab.substring(0, tab.indexOf(','))) + 4) + " 324 right");
        click("Rename Tab");
        // Checked here so that the caller's typing never goes to another screen.
        assertEquals("RenameTabScreen", screen());
    }

    @Test
    void aUniqueNameIsSaved() throws Exception {
        cmd("tab add Old");
        ChatTab t = tab("Old");
        rename("Old");
        // retype clears the field with select-all and backspace before typing, so the old name is
        // not kept as a prefix.
        retype("Fresh");
        run("key ENTER");
        assertEquals("Fresh", t.name());
        assertEquals("ChatScreen", screen());
        // The quoted name must appear in the stored tabs array, so the rename reached the file and
        // not only the object in memory.
        assertTrue(config(dir).get("tabs").toString().contains("\"Fresh\""));
    }

    @Test
    void aTakenOrEmptyNameIsRefusedButOtherTypesDoNotCount() {
        cmd("tab add Mine");
        cmd("tab add Theirs");
        // Opens the tab list and types into its name field at 200,296, as TabListScreenTest's add
        // helper does.
        run("modmenu", "click 200 296", "type Memo");
        click("Add Note Tab");
        assertEquals(TabType.NOTES, tab("Memo").type());
        ChatTab t = tab("Mine");
        rename("Mine");
        // THEIRS differs from an existing filtered tab only in case, so it is refused and the
        // screen stays open.
        retype("THEIRS");
        run("key ENTER");
        assertEquals("RenameTabScreen", screen());
        // A name of spaces alone counts as empty and is refused in the same way.
        retype("   ");
        run("key ENTER");
        assertEquals("RenameTabScreen", screen());
        run("key ESCAPE");
        assertEquals("Mine", t.name(), "Escape leaves the name");
        rename("Mine");
        // Equal to the note tab's name apart from case, yet accepted, because only tabs of the
        // same kind clash.
        retype("memo");
        run("key ENTER");
        assertEquals("memo", t.name(), "a note tab's name does not clash with a filtered tab");
    }

    @Test
    void aRenameSurvivesARestart(@TempDir File game) throws Exception {
        // Does the same rename in a new client process using fixed coordinates, because no frame
        // is read inside that process; quit ends it.
        TestHost.runProcess(game, "join", "chat", "type /multichat tab add Rn", "key ENTER",
                "chat", "click 90 325 right", "click 110 261", "key A ctrl", "type Renamed", "key ENTER", "quit");
        // A second process in the same directory opens the chat and prints one frame; at throws if
        // "Renamed" is not drawn.
        List<String> out = restart(game, "chat");
        at(out, "Renamed");
    }
}
