/*
 * Drives the settings screen and the help screen of one game joined once for the class, using the
 * Ui helpers to run commands, click labels and find drawn text. One test walks every settings
 * category. Another changes entries of several kinds and checks the values written to config.json,
 * and a third scrolls the help text. The last runs two processes to see a changed setting come
 * back after a restart.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings screen (with its sound browser) and the help screen, opened by /multichat. */
class ConfigMenuTest {
    /**
     * Joined once when the class loads; every test shares this game and its config.
     */
    private static final File dir = join();

    @Test
    void everyCategoryOpens() {
        cmd("settings");
        // Each pair is a category label and an entry that must be drawn once that category is
        // clicked; Map.of gives no fixed order, and none is needed.
        Map.of("Appearance", "Show Indicators", "Navigation", "Arrow Keys Switch Tabs",
                "Selection", "Enable Text Selection", "Advanced", "Log API Messages",
                "Search", "Enable Search Keybind", "Quick Actions", "Paste to Chat Instead of Run",
                "Sound Pings", "Enable Sound Pings", "Context Menus", "Toggle Context", "Help", "Commands")
                .forEach((category, entry) -> {
                    click(category);
                    at(entry);
                });
    }

    @Test
    void changedEntriesAreSavedIntoConfigJson() throws Exception {
        cmd("settings");
        entry("Show Indicators");
        entry("Tab BG Opacity");
        // The opacity is typed as a percentage: 40 here is saved as 0.4.
        retype("40");
        entry("Timestamp Format");
        retype("&7[HH:mm]");
        click("Search");
        entry("Search Key");
        // The key pressed while the Search Key entry waits is saved as its key code, 71.
        run("key G");
        // One click on the mode entry leaves it at STARTS_WITH.
        entry("Default: Search Mode");
        click("Sound Pings");
        // Expands the sound tree one level at a time down to the note block sounds; picking chime
        // saves minecraft:block.note_block.chime.
        for (String node : new String[] {"▶ Sound Browser", "▶ minecraft", "▶ block", "▶ note_block"}) click(node);
        entry("chime");
        // Scrolls the list so the ping entries further down come into reach.
        run("scroll 300 200 -20");
        entry("AFK Threshold (s)");
        // 5 is below the minimum of 10, so Save is refused with an error on the entry, and the
        // screen stays open until 30 is typed.
        retype("5");
        click("Save");
        at("AFK Threshold (s): Value too small (min 10)");
        retype("30");
        entry("Ping Cooldown (s)");
        retype("4");
        click("Save");
        // After a successful save, no screen is left open.
        assertEquals("none", screen());

        JsonObject c = config(dir);
        assertEquals(false, c.get("showIndicators").getAsBoolean());
        assertEquals(0.4, c.get("tabBgOpacity").getAsDouble());
        assertEquals("&7[HH:mm]", c.get("timestampFormat").getAsString());
        assertEquals(71, c.get("searchKeybindKey").getAsInt());
        assertEquals("STARTS_WITH", c.get("searchDefaultMode").getAsString());
        assertEquals("minecraft:block.note_block.chime", c.get("pingSound").getAsString());
        assertEquals(30, c.get("pingAfkThresholdSec").getAsInt());
        assertEquals(4, c.get("pingCooldownSec").getAsInt());
    }

    @Test
    void helpShowsItsText() {
        cmd("help");
        at("MultiChat — Help");
        at("Commands");
        run("scroll 300 200 -10");
        at("Tab List Indicators");
    }

    @Test
    void aSettingSurvivesARestart(@TempDir File game) throws Exception {
        // Fixed clicks change one setting and save it, then the game quits so the config is
        // written.
        TestHost.runProcess(game, "join", "chat", "type /multichat settings", "key ENTER",
                "click 540 76", "click 370 344", "quit");
        List<String> out = restart(game, "chat", "type /multichat settings", "key ENTER");
        assertEquals(72, at(out, "No")[1]);
    }
}
