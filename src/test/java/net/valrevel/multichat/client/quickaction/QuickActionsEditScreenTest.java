/*
 * Tests drive the quick actions editor the way a player would: open it with the chat command, type
 * into the name and template fields, click rows and buttons, then read the shared client config or
 * the saved file to check the result. Each test reopens the editor and clears quick-delete mode
 * first, because that flag is static and survives between tests. The config list is shared, so
 * tests compare only the newest entries instead of the whole list.
 */
package net.valrevel.multichat.client.quickaction;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.config.TabListScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quick actions editor, opened by /multichat quickactions edit. */
class QuickActionsEditScreenTest {
    /**
     * The folder returned by join(), read again by config(dir) to check what was written to disk.
     */
    private static final File dir = join();

    @BeforeEach
    void open() {
        // Static, so a test that turned quick delete on would otherwise make the next test's row
        // clicks delete rows.
        TabListScreen.quickDeleteMode = false;
        run("chat", "type /multichat quickactions edit", "key ENTER");
    }

    private static void add(String name, String template) {
        // The first click focuses the field that takes the name and the second the one that takes
        // the template.
        run("click 150 296", "type " + name, "click 300 296", "type " + template);
        click("Add");
    }

    private static List<String> lastTwo() {
        // Compares only the tail, since earlier tests may leave actions in the list; names [A,
        // Spawn, Home] gives subList(1, 3) = [Spawn, Home]. Throws if fewer than two actions
        // exist.
        return names().subList(names().size() - 2, names().size());
    }

    private static List<String> names() {
        return MultichatClient.CONFIG.quickActions.stream().map(a -> a.name).toList();
    }

    @Test
    void addsEditsReordersAndDeletes() throws Exception {
        run("click 150 296", "type Spawn");
        click("Add");
        assertTrue(!names().contains("Spawn"), "an action needs a template");
        // The name typed earlier is still in its field, so adding the template alone is enough for
        // Spawn to be added.
        run("click 300 296", "type /spawn");
        click("Add");
        add("Home", "/home");
        assertEquals(List.of("Spawn", "Home"), lastTwo());

        clickRow("Home", 460);
        retype("House");
        run("click 300 296");
        retype("/house {selected}");
        run("key ENTER");
        // The edited template is only checked after Enter.
        assertEquals("/house {selected}", MultichatClient.CONFIG.quickActions.getLast().template);

        clickRow("House", 200);
        // UP moves the selected row one place earlier: [Spawn, House] becomes [House, Spawn].
        run("key UP");
        assertEquals(List.of("House", "Spawn"), lastTwo());
        // Swap is followed by a click on another row, and the test expects those two rows to trade
        // places.
        click("Swap");
        clickRow("Spawn", 200);
        assertEquals(List.of("Spawn", "House"), lastTwo());
        clickRow("Spawn", 500);
        click("Delete");
        // Reads the written file rather than memory, so this proves the delete and edit were
        // saved.
        String saved = config(dir).get("quickActions").toString();
        assertTrue(saved.contains("/house {selected}") && !saved.contains("Spawn"));
    }

    @Test
    void aQuickDeleteBuildsOneSetOfWidgets() {
        add("Tmp", "/tmp");
        click("Del: OFF");
        clickRow("Tmp", 500);
        assertTrue(!names().contains("Tmp"));
        // Exactly one Done label drawn shows the quick delete did not leave a second set of
        // widgets on screen.
        assertEquals(1, TestHost.frame().stream().filter(l -> l.endsWith(" Done")).count());
        add("After", "/after");
        assertTrue(names().contains("After"), "the add bar still takes what is typed");
    }

    @Test
    void anActionSurvivesARestart(@TempDir File game) throws Exception {
        // Runs in a separate process with its own game folder so the later restart reads only what
        // this run wrote.
        TestHost.runProcess(game, "join", "chat", "type /multichat quickactions edit", "key ENTER",
                "click 150 296", "type Warp", "click 300 296", "type /warp", "click 490 296", "quit");
        List<String> out = restart(game, "chat", "type /multichat quickactions edit", "key ENTER");
        at(out, "Warp");
    }
}
