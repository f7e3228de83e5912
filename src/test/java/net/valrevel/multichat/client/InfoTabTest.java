/*
 * Checks the info tab. It holds no guide before a world is joined and fills it on join on the
 * second panel. Its links open screens, suggest commands or hide the tab. A second test runs the
 * game in its own process with a config that keeps the tab off the second panel.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.TestHost.DRAWN;
import static net.valrevel.multichat.TestHost.clickOn;
import static net.valrevel.multichat.TestHost.frame;
import static net.valrevel.multichat.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The info tab: its guide on the second panel once a world is loaded, and the links in it. */
class InfoTabTest {

    /** Texts drawn on the second (right) panel, with their colour: {@code #FFFFFFFF text}. */
    static List<String> right(List<String> frame) {
        // Reads the host's DRAWN pattern with x in group 1, colour in group 3 and text in group 4;
        // an x of 312 or more marks the second panel.
        return frame.stream().map(DRAWN::matcher).filter(Matcher::matches)
                .filter(m -> Integer.parseInt(m.group(1)) >= 312).map(m -> "#" + m.group(3) + " " + m.group(4)).toList();
    }

    @Test
    void guideFillsOnJoinOnTheSecondPanelAndItsLinksRunOrSuggestCommands() {
        TestHost.start();
        InfoTab info = (InfoTab) ChatManager.getTabs().stream().filter(t -> t instanceof InfoTab).findFirst().orElseThrow();
        assertFalse(info.hasMessages(), "no guide before a world is loaded");
        run("join");
        assertTrue(right(frame()).contains("#FFFFFFFF   Scroll ↑ to read the full guide."), frame().toString());
        run("chat");
        assertTrue(right(frame()).contains("#FFFFFFFF Info"), "the active tab of the second panel");

        clickOn("► Panels");
        assertEquals("screen PanelListScreen", frame().getLast());
        // Closes the panel list so the next commands reach the chat again.
        Main.minecraft().gui.setScreen(null);

        run("chat", "scroll 400 200 1000");
        clickOn("/multichat info show");
        // A suggested command appears as input text drawn in #FFE0E0E0 instead of being run.
        assertTrue(frame().stream().anyMatch(l -> l.matches("\\d+,\\d+ #FFE0E0E0 /multichat info show")),
                "suggested into the chat input: " + frame());
        clickOn("[ Hide Info Tab ]");
        assertFalse(info.visibleOnPanels().contains(1));
        assertFalse(right(frame()).stream().anyMatch(l -> l.endsWith(" Info")), frame().toString());
        // Enter sends the suggested /multichat info show, which puts the tab back on panel 1.
        run("key ENTER");
        assertTrue(info.visibleOnPanels().contains(1));
    }

    @Test
    void infoTabStaysOffTheSecondPanelWhileTheConfigSaysSo(@TempDir File dir) throws Exception {
        // The temporary game directory gets its own config before the process starts, and the file
        // is read again after quit to show the setting was kept.
        File cfg = new File(dir, "config/multichat/config.json");
        cfg.getParentFile().mkdirs();
        Files.writeString(cfg.toPath(), "{\"infoTabOnPanel2\": false}");
        List<String> out = TestHost.runProcess(dir, "join", "chat", "frame", "quit");
        List<String> drawn = right(out);
        assertTrue(drawn.contains("#FFFFFFFF All"), String.join("\n", out));
        assertFalse(drawn.stream().anyMatch(l -> l.endsWith(" Info") || l.contains("Scroll ↑")));
        assertTrue(Files.readString(cfg.toPath()).contains("\"infoTabOnPanel2\": false"));
    }
}
