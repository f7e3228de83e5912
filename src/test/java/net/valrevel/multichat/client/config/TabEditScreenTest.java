/*
 * Drives the tab editor opened by /multichat tab edit. It sets entries by the label drawn beside
 * them, saves, and then checks the tab's getters and the saved config. Besides plain settings, it
 * covers the optional refilter of stored messages on save, the sound, difference and blacklist
 * pages, the All tab's reduced editor and persistence across a restart. All tests but the last
 * share one running client, so names are unique per test and the All tab's badge is restored
 * afterwards.
 */
package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;
import static net.valrevel.multichat.client.config.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.filter.BlacklistMode;
import net.valrevel.multichat.client.filter.FilterType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tab editor, opened by /multichat tab edit. */
class TabEditScreenTest {
    /**
     * Game directory of the shared client, used to read the saved config.
     */
    private static final File dir = join();

    /**
     * Uses the original content rather than the rendered line, so the comparison before and after
     * a save ignores timestamps and collapse suffixes.
     */
    private static List<String> texts(ChatTab tab) {
        return tab.messages().stream().map(m -> m.entry().originalContent.string()).toList();
    }

    @Test
    void savesTheSettingsAndRefusesAnEmptyOrTakenName() throws Exception {
        cmd("tab add EdA");
        cmd("tab add EdB");
        cmd("tab edit EdA");
        // entry clicks the widget at x 540 on the row of the last text drawn as "Name", which is
        // the label and not a field holding the same text.
        entry("Name");
        retype("");
        click("Save");
        // The refusal appears as drawn text while the editor stays open; at throws if it is
        // missing.
        at("Name: Name cannot be empty.");
        // "edb" matches the existing EdB only if case is ignored, which this refusal shows.
        retype("edb");
        click("Save");
        at("Name: A tab with that name already exists.");
        retype("EdC");
        // One click on the toggle turns timestamps on, which the assertion below confirms.
        entry("Show Timestamps");
        entry("Message Cap");
        retype("25");
        entry("Tab Color");
        // The hex text is parsed to the int 0x3366FF checked below.
        retype("#3366FF");
        entry("Context Prefix");
        // Typed with a trailing space, but saved as "/g", so the prefix is stripped.
        retype("/g ");
        click("Save");

        ChatTab t = tab("EdC");
        assertTrue(t.showTimestamps());
        assertEquals(25, t.messageCap());
        assertEquals(0x3366FF, t.tabColor());
        assertEquals("/g", t.contextPrefix());
        assertTrue(config(dir).get("tabs").toString().contains("\"EdC\""));
    }

    @Test
    void refilterOnSaveUsesTheRulesSavedWithIt() {
        cmd("tab add Mkt");
        // The tab has no rules yet and takes every message, so before holds all three lines.
        run("receive [Guild] hi all", "receive trade wts sword", "receive hello");
        ChatTab t = tab("Mkt");
        List<String> before = texts(t);
        cmd("tab edit Mkt");
        click("Blacklist");
        click("+");
        entry("Value");
        run("type hello");
        click("Save");
        // Saving the blacklist rule alone leaves "hello" in the tab, because stored messages are
        // rescanned only when Refilter on Save is ticked.
        assertEquals(before, texts(t), "without the tick nothing is rescanned");

        cmd("tab edit Mkt");
        click("Whitelist");
        click("+");
        entry("Value");
        // Together with the earlier blacklist on "hello", the whitelist on "trade" leaves only
        // "trade wts sword" after the rescan, since "[Guild] hi all" lacks "trade".
        run("type trade");
        // The Refilter on Save toggle sits on the Settings page, so the editor switches page
        // before ticking it.
        click("Settings");
        entry("Refilter on Save");
        click("Save");
        assertEquals(List.of("trade wts sword"), texts(t));
    }

    @Test
    void rulePingAndDifferenceEntriesAreSaved() {
        cmd("tab add Pings");
        cmd("tab edit Pings");
        click("Sound Pings");
        entry("Enable Sound Ping");
        click("Save");
        ChatTab t = tab("Pings");
        assertTrue(t.pingEnabled());
        // An empty sound string means the tab uses the global ping sound.
        assertEquals("", t.pingSound(), "an untouched sound keeps inheriting the global one");

        cmd("tab edit Pings");
        click("Sound Pings");
        // Expands the sound browser tree one node at a time until the "bell" row is drawn and can
        // be clicked.
        for (String node : new String[] {"▶ Sound Browser", "▶ minecraft", "▶ block", "▶ note_block"}) click(node);
        entry("bell");
        click("Difference Mode");
        entry("Difference Mode");
        entry("Difference Layer");
        // A negative layer is accepted and stored as it was typed.
        retype("-2");
        click("Blacklist");
        // One click moves the blacklist mode to ALL, as asserted below.
        entry("Blacklist Mode");
        click("+");
        // One click on the new rule's Type moves it from the first FilterType constant to the
        // second.
        entry("Type");
        click("Save");
        assertEquals("minecraft:block.note_block.bell", t.pingSound());
        assertTrue(t.differenceMode());
        assertEquals(-2, t.differenceLayerIndex());
        assertEquals(BlacklistMode.ALL, t.filterRules().blacklistMode());
        assertEquals(FilterType.values()[1], t.filterRules().blacklist().getFirst().type());
    }

    @Test
    void theAllTabOffersOnlyItsBadge() {
        run("modmenu");
        // Column 460 on a tab's row opens that tab's editor.
        clickRow("All", 460);
        at("Show Badge");
        // at throws AssertionError when the text is not drawn, so this proves the All tab's editor
        // has no Name entry.
        assertThrows(AssertionError.class, () -> at("Name"));
        entry("Show Badge");
        click("Save");
        assertFalse(tab("All").showBadge());
        // Restored because later tests in the same client expect the badge shown.
        tab("All").setShowBadge(true);
    }

    @Test
    void anEditSurvivesARestart(@TempDir File game) throws Exception {
        // Fixed coordinates stand in for label lookups, since the process prints no frame to read:
        // they set an entry to 7 and press a button before quit.
        TestHost.runProcess(game, "join", "chat", "type /multichat tab add Keep", "key ENTER",
                "chat", "type /multichat tab edit Keep", "key ENTER",
                "click 540 150", "key A ctrl", "type 7", "click 370 344", "quit");
        List<String> out = restart(game, "chat", "type /multichat tab edit Keep", "key ENTER");
        // After the restart the reopened editor draws "7" at y 146, so the edited value was saved
        // and reloaded.
        assertEquals(146, at(out, "7")[1]);
    }
}
