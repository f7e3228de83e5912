/*
 * Exercises the note list and note editor screens on one game joined once for the class. openNotes
 * clears the quick-delete flag, adds a note tab from the mod-menu tab list and opens its note
 * list, so each test starts with an empty pad of its own. The tests add notes using & codes and
 * format buttons, then edit, reorder and delete them and toggle one option. They check the entries
 * in memory and in the saved config. A last test runs two processes to see a note keep its raw
 * codes after a restart.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.NoteTab;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The note list (NoteEditorScreen) and the note editor (NoteEditScreen), opened from the tab list. */
class NoteScreensTest {
    private static final File dir = join();

    /** Adds a note tab in the tab list and opens its note list. */
    private static NoteTab openNotes(String name) {
        // Cleared so a value left by an earlier test does not change what row clicks do.
        TabListScreen.quickDeleteMode = false;
        Main.minecraft().gui.setScreen(null);
        run("modmenu", "click 200 296", "type " + name);
        click("Add Note Tab");
        // A click on the new tab's row at x 460 opens its note list.
        clickRow(name, 460);
        return (NoteTab) tab(name);
    }

    private static List<String> notes(NoteTab nt) {
        return nt.noteEntries().stream().map(e -> e.content().string()).toList();
    }

    @Test
    void addsAndEditsANoteWithCodesAndTheFormatButtons() throws Exception {
        NoteTab nt = openNotes("Pad A");
        click("Add Note");
        // Enter on an empty note does not add it, and the editor stays open.
        run("key ENTER");
        assertEquals("NoteEditScreen", screen(), "a blank note is not added");
        run("type &aHi ");
        click("B");
        // Text typed after B is bold, and the click at a fixed point picks a colour before 'red';
        // the raw form records the codes in order: &a, &l, &c.
        run("type bold", "click 416 202", "type red", "key ENTER");
        assertEquals("NoteEditorScreen", screen());
        NoteTab.NoteEntry e = nt.noteEntries().getFirst();
        assertEquals("&aHi &lbold&cred", e.rawFormat());
        // The plain string drops every & code.
        assertEquals("Hi boldred", e.content().string());
        assertTrue(e.contentJson().contains("\"bold\":true") && e.contentJson().contains("\"color\":\"red\""));

        // Clicking a row opens that note in the editor with its raw codes shown.
        clickRow("Hi boldred", 460);
        at("&aHi &lbold&cred");
        run("type !");
        click("Save");
        assertEquals("&aHi &lbold&cred!", e.rawFormat());
        assertTrue(config(dir).get("noteTabs").toString().contains("&aHi &lbold&cred!"));
    }

    @Test
    void reordersDeletesAndTogglesRenderOutOfFocus() throws Exception {
        NoteTab nt = openNotes("Pad B");
        for (String s : List.of("one", "two", "three")) {
            click("Add Note");
            run("type " + s, "key ENTER");
        }
        // Notes are listed newest first.
        assertEquals(List.of("three", "two", "one"), notes(nt), "newest first");
        // Trace: three, two, one; selecting 'one' and pressing UP gives three, one, two; the ↑
        // button gives one, three, two; Swap and then a click on 'two' exchanges those two notes,
        // giving two, three, one.
        clickRow("one", 300);
        run("key UP");
        click("↑");
        click("Swap");
        clickRow("two", 300);
        assertEquals(List.of("two", "three", "one"), notes(nt));

        // Row clicks at x 500 delete: 'three' through the Delete confirm, and 'one' at once while
        // quickDeleteMode is on.
        clickRow("three", 500);
        click("Delete");
        TabListScreen.quickDeleteMode = true;
        clickRow("one", 500);
        TabListScreen.quickDeleteMode = false;
        assertEquals(List.of("two"), notes(nt));
        // The tab's messages follow its note entries.
        assertEquals(List.of("two"), nt.messages().stream().map(m -> m.content().string()).toList());

        // The toggle turns rendering out of focus off, relabels the button and saves the flag.
        click("Render Out of Focus: ON");
        assertFalse(nt.renderOutOfFocus());
        at("Render Out of Focus: OFF");
        String saved = config(dir).get("noteTabs").toString();
        assertTrue(saved.contains("\"renderOutOfFocus\":false") && !saved.contains("three"));
    }

    @Test
    void aNoteSurvivesARestartWithItsCodes(@TempDir File game) throws Exception {
        // Creates a pad and a note '&aHi' through fixed clicks, then quits so the config is
        // written.
        TestHost.runProcess(game, "join", "modmenu", "click 200 296", "type Pad", "click 450 296",
                "click 460 109", "click 280 340", "type &aHi", "key ENTER", "quit");
        // After the restart, reopens the pad and its first note; the editor shows the raw '&aHi',
        // not the parsed text.
        List<String> out = restart(game, "modmenu", "click 460 109", "click 460 47");
        at(out, "&aHi");
        assertTrue(out.contains("screen NoteEditScreen"));
    }
}
