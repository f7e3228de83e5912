/*
 * Exercises the panel list, panel editor, panel tabs and layout screens on one game joined once
 * for the class. Before each test, panels with an id of 2 or more are dropped and the panel list
 * is reopened, so only the two base panels remain. add types a name into the list's field and
 * clicks Add. The tests check naming rules, which tabs a new panel shows, and deletion. They also
 * check the tabs screen's save-or-discard confirm and the layout screen's dragging, snapping and
 * resizing with its discard. A two-process run checks that a moved panel keeps its place after a
 * restart.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panel list, panel editor, panel tabs and layout screens, opened by /multichat panels. */
class PanelScreensTest {
    private static final File dir = join();

    @BeforeEach
    void open() {
        // Removes panels made by earlier tests, keeping ids 0 and 1.
        ChatManager.getAllPanels().removeIf(p -> p.id() >= 2);
        Main.minecraft().gui.setScreen(null);
        cmd("panels");
    }

    private static void add(String name) {
        run("click 200 296");
        retype(name);
        click("Add");
    }

    private static ChatPanel panel(String name) {
        return ChatManager.getAllPanels().stream().filter(p -> p.name().equals(name)).findFirst().orElse(null);
    }

    @Test
    void addsEditsAndDeletesPanels() throws Exception {
        // A message received before the panel exists, so the new panel's line count can be
        // compared with the All tab's.
        run("receive said before the panel");
        add("Side");
        add("Side");
        ChatPanel side = panel("Side"), side2 = panel("Side (2)");
        // The second 'Side' becomes 'Side (2)' with id 3, because Side took id 2.
        assertEquals(3, side2.id(), "a taken name gets a suffix");
        assertTrue(tab("All").visibleOnPanels().contains(2));
        assertEquals(tab("All").messages().size(), side.tabLineCount(tab("All")), "a new panel shows what was received");

        clickRow("Side", 460);
        entry("Name");
        // An emptied name falls back to the id, so Side becomes '2'; renaming Side (2) to Main
        // clashes with the main panel and is suffixed to 'Main (2)'.
        retype("");
        entry("Tabs at Top");
        click("Save");
        assertEquals("2", side.name(), "an empty name falls back to the id");
        assertTrue(side.tabsAtTop());
        clickRow("Side (2)", 460);
        entry("Name");
        retype("Main");
        click("Save");
        assertEquals("Main (2)", side2.name());
        assertTrue(config(dir).get("panels").toString().contains("\"Main (2)\""));

        // A row click at x 500 deletes, and removing a panel also drops its id from the tabs'
        // visibility sets.
        clickRow("Main (2)", 500);
        click("Delete");
        assertNull(panel("Main (2)"));
        assertFalse(tab("All").visibleOnPanels().contains(3));
        // The same click on Main does nothing, and the list stays open.
        clickRow("Main", 500);
        assertEquals("PanelListScreen", screen(), "the first two panels have no Del");
    }

    @Test
    void tabsScreenSavesOrRestoresThroughTheConfirm() throws Exception {
        cmd("tab add CtxT");
        cmd("panels");
        add("Tabbed");
        ChatPanel p = panel("Tabbed");
        // A click at x 420 opens the panel's tabs screen, where a click at x 250 toggles a tab's
        // visibility; Vanilla cannot be added.
        clickRow("Tabbed", 420);
        clickRow("All", 250);
        clickRow("Vanilla", 250);
        assertFalse(tab("Vanilla").visibleOnPanels().contains(p.id()), "vanilla stays on the main panel");
        // Escape after a change asks to confirm; Discard puts All back on the panel.
        run("key ESCAPE");
        click("Discard");
        assertTrue(tab("All").visibleOnPanels().contains(p.id()));

        clickRow("Tabbed", 420);
        click("Cancel");
        assertEquals("PanelListScreen", screen(), "nothing changed, so no confirm");
        clickRow("Tabbed", 420);
        clickRow("All", 250);
        // A row click at x 410 makes CtxT the panel's context tab; Cancel then asks to confirm,
        // and Save keeps the change and writes the tab's id into the saved panels.
        clickRow("CtxT", 410);
        click("Cancel");
        click("Save");
        assertSame(tab("CtxT"), p.panelContextTab());
        assertTrue(config(dir).get("panels").toString().contains(tab("CtxT").id().toString()));
    }

    @Test
    void layoutDragsSnapsResizesAndRestoresOnDiscard() {
        add("Lay");
        ChatPanel p = panel("Lay");
        click("Layout");
        // Drags the panel centre from 320,180 to 400,150 on a 640 by 360 screen; with snap on, x
        // 400 is already on the 8-pixel grid and y 150 rounds to 152, giving 400/640 and 152/360.
        run("drag 320 180 400 150");
        assertEquals(400f / 640, p.customX(), 1e-4);
        assertEquals(152f / 360, p.customY(), 1e-4, "the centre lands on the 8-pixel grid");
        click("Snap: ON");
        // The click above turned snap off, so a 3-pixel move is kept as it is: 403/640.
        run("drag 400 152 403 150");
        assertEquals(403f / 640, p.customX(), 1e-4);
        click("Snap: OFF");
        run("drag 403 150 170 150");
        // half is the panel's scaled half-width, rounded; with snap back on, a drop near the left
        // wall puts the centre at 4 + half, so the left edge sits 4 pixels in.
        int half = Math.round(p.resolveWidth() * p.resolveScale() / 2f);
        assertEquals((4f + half) / 640, p.customX(), 1e-4, "near a wall the panel sits flush with it");
        int width = p.resolveWidth();
        // Dragging from the right edge, at 4 + 2 × half, 60 pixels to the left makes the custom
        // width 60 less.
        run("drag " + (4 + 2 * half) + " 150 " + (4 + 2 * half - 60) + " 150");
        assertEquals(width - 60, p.customWidth());
        click("To Wall");
        assertEquals(ChatPanel.Anchor.LEFT, p.anchor());

        // Discard undoes every layout change: anchor CUSTOM, centre x 0.5 and width -1, as the new
        // panel had them.
        run("key ESCAPE");
        click("Discard");
        assertEquals(ChatPanel.Anchor.CUSTOM, p.anchor());
        assertEquals(0.5f, p.customX());
        assertEquals(-1, p.customWidth());
    }

    @Test
    void aMovedPanelSurvivesARestart(@TempDir File game) throws Exception {
        // Adds panel Keep through fixed clicks, drags it as in the layout test, then saves and
        // quits.
        TestHost.runProcess(game, "join", "chat", "type /multichat panels", "key ENTER",
                "click 200 296", "type Keep", "click 490 296", "click 440 296",
                "drag 320 180 400 150", "click 280 344", "quit");
        List<String> out = restart(game, "chat", "type /multichat layout", "key ENTER");
        // The restored position is shown as 0.63, 0.42, which is 400/640 and 152/360 rounded to
        // two places.
        at(out, "0.63, 0.42");
    }
}
