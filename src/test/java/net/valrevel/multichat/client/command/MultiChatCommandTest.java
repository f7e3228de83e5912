/*
 * Drives the /multichat and /mlchat client commands through the chat screen of one game, started
 * and joined once for the class. Each test checks the feedback line, the manager's state, the
 * saved config.json or the drawn frame. All tests share that game, so reset closes any screen,
 * clears the focused panel and context tab, and selects the primary panel's first tab before each
 * one. Tabs, panels and note tabs made by one test stay visible to later ones. Helpers type a
 * command, read the newest All-tab message, find tabs by name and add note tabs through the tab
 * list screen. The last test instead runs two processes on a temporary directory to check that
 * changes survive a restart.
 */
package net.valrevel.multichat.client.command;

import static net.valrevel.multichat.TestHost.frame;
import static net.valrevel.multichat.TestHost.frameShows;
import static net.valrevel.multichat.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.api.MultiChatApi;
import net.valrevel.multichat.api.MultiChatMod;
import net.valrevel.multichat.api.TabActionCallback;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.InfoTab;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.TabType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /multichat and /mlchat client commands, typed in the chat screen after a join. */
class MultiChatCommandTest {
    /**
     * Game directory returned by TestHost.start, used to find the saved config.
     */
    private static File gameDir;
    /**
     * Collects, in firing order, every tab action id that reaches TabActionCallback; it is shared
     * by the class and cleared only by executeFiresTabAction.
     */
    private static final List<String> actions = new ArrayList<>();

    @BeforeAll
    static void joinWorld() {
        gameDir = TestHost.start();
        run("join");
        // Registered once after the join, so the listener stays for every test in the class.
        TabActionCallback.EVENT.register(actions::add);
    }

    @BeforeEach
    void reset() {
        Main.minecraft().gui.setScreen(null);
        ChatManager.focusedPanel = null;
        ChatManager.contextTab = null;
        // Every test starts with the primary panel's first visible tab active.
        ChatManager.primaryPanel().setActiveTabId(0);
    }

    /** Types {@code /line} in the chat screen and presses Enter. */
    private static void cmd(String line) {
        // Opens chat, types the slash line and submits it with Enter; a command that opens a
        // screen leaves that screen open.
        run("chat", "type /" + line, "key ENTER");
    }

    /** The newest message of the All tab (every message the chat HUD gets) is this command feedback. */
    private static void said(String msg) {
        // Feedback carries the '[MultiChat] ' prefix, so said("Context cleared.") expects
        // "[MultiChat] Context cleared.".
        assertEquals("[MultiChat] " + msg, lastMessage());
    }

    private static String lastMessage() {
        // getFirst is taken as the newest entry, as the doc of said states; it throws if the All
        // tab has no messages.
        return MultiChatApi.getAllTab().messages().getFirst().content().mc().getString();
    }

    private static String screen() {
        // The last line of a frame dump names the open screen, as in 'screen TabListScreen' or
        // 'screen none'.
        return frame().getLast();
    }

    private static ChatTab tab(String name) {
        // Exact, case-sensitive name match; null when no tab has that name.
        return ChatManager.getTabs().stream().filter(t -> t.name().equals(name)).findFirst().orElse(null);
    }

    /** The focused panel is the primary one with {@code tab} active, as a click on the tab leaves it. */
    private static void focus(ChatTab tab) {
        ChatPanel panel = ChatManager.primaryPanel();
        ChatManager.focusedPanel = panel;
        // indexOf gives -1 for a tab not visible on the primary panel, and that -1 is passed on as
        // the active id.
        panel.setActiveTabId(panel.getVisibleTabs().indexOf(tab));
    }

    /** Adds a note tab through the tab list's name field and its "Add Note Tab" button. */
    private static NoteTab addNoteTab(String name) {
        cmd("multichat tab");
        // The name field and the Add Note Tab button are hit by fixed coordinates on the tab list
        // opened just before.
        run("click 130 293", "type " + name, "click 440 293");
        // Closes the tab list, so later cmd calls start with no screen.
        Main.minecraft().gui.setScreen(null);
        // The cast fails if the name belongs to a tab of another type, and it gives null if no tab
        // has the name.
        return (NoteTab) tab(name);
    }

    private static JsonObject savedConfig() throws Exception {
        // Reads the file as it is on disk, so asserts on it pass only after the command has saved.
        return JsonParser.parseString(Files.readString(gameDir.toPath().resolve("config/multichat/config.json"))).getAsJsonObject();
    }

    private static boolean drawnOnRightPanel(List<String> lines) {
        // Any drawn text at x 312 or more counts as the right panel, the other side of the
        // left-panel bound.
        return lines.stream().anyMatch(l -> l.matches("\\d+,\\d+ #.*") && Integer.parseInt(l.substring(0, l.indexOf(','))) >= 312);
    }

    @Test
    void tabAddAndRemove() throws Exception {
        // reset left focusedPanel null, so removal has no panel to act on.
        cmd("multichat tab remove");
        said("No focused panel.");
        assertTrue(frameShows("[MultiChat] No focused panel."));

        // The rest of the line is the name, spaces included.
        cmd("multichat tab add tab 1");
        said("Added tab [tab 1].");
        // With no name given, the command picks one itself; here it is 'Tab 2'.
        cmd("multichat tab add");
        said("Added tab [Tab 2].");
        ChatTab added = tab("Tab 2");
        assertEquals(TabType.FILTERED, added.type());
        // A new filtered tab is shown on both panels, ids 0 and 1, and is saved at once.
        assertEquals(Set.of(0, 1), added.visibleOnPanels());
        assertTrue(savedConfig().toString().contains("\"Tab 2\""));
        // The duplicate check ignores case: 'TAB 1' clashes with 'tab 1', and no second tab is
        // made.
        cmd("multichat tab add TAB 1");
        said("Filtered tab 'TAB 1' already exists.");
        assertEquals(1, ChatManager.getTabs().stream().filter(t -> t.name().equalsIgnoreCase("tab 1")).count());

        // Removal acts on the focused panel's active tab, which focus sets up.
        focus(added);
        cmd("mlchat tab remove");
        said("Removed tab [Tab 2].");
        assertNull(tab("Tab 2"));
        assertFalse(savedConfig().toString().contains("\"Tab 2\""));

        // All is refused; the refusal is both the newest All message and drawn in the frame.
        focus(tab("All"));
        cmd("multichat tab remove");
        said("Cannot remove tab [All].");
        assertTrue(frameShows("[MultiChat] Cannot remove tab [All]."));
    }

    @Test
    void removeFollowUpsForNoteAndApiTabs() {
        // Drops note tabs left by other tests, so the first note tab added here becomes the active
        // one.
        ChatManager.getTabs().removeIf(t -> t instanceof NoteTab);
        ChatManager.activeNoteTab = null;
        NoteTab first = addNoteTab("Pad A");
        NoteTab second = addNoteTab("Pad B");
        // Adding a second note tab does not take the active role from the first.
        assertSame(first, ChatManager.activeNoteTab);
        focus(first);
        cmd("multichat tab remove");
        said("Removed tab [Pad A].");
        // Removing the active note tab hands the role to the remaining note tab, and removing the
        // last one leaves none.
        assertSame(second, ChatManager.activeNoteTab);
        focus(second);
        cmd("multichat tab remove");
        assertNull(ChatManager.activeNoteTab);

        // An API tab can be removed only if it is marked player-deletable; removal then runs its
        // onRemoved callback and the mod's lookup by id gives null.
        MultiChatMod mod = MultiChatApi.register("cmdtest");
        ChatTab kept = mod.registerTab("kept", "Kept").getTab();
        // A one-element array, so the lambda can record that onRemoved ran.
        boolean[] removed = {false};
        ChatTab gone = mod.registerTab("gone", "Gone").setPlayerDeletable(true).onRemoved(() -> removed[0] = true).getTab();
        focus(kept);
        cmd("multichat tab remove");
        said("Cannot remove tab [Kept].");
        focus(gone);
        cmd("multichat tab remove");
        said("Removed tab [Gone].");
        assertTrue(removed[0]);
        assertNull(mod.getTab("gone"));
        assertSame(kept, mod.getTab("kept").getTab());
    }

    @Test
    void screenCommandsOpenTheirScreens() {
        // Bare /multichat, bare /mlchat and 'tab' all open the tab list.
        cmd("multichat");
        assertEquals("screen TabListScreen", screen());
        cmd("mlchat");
        assertEquals("screen TabListScreen", screen());
        cmd("multichat tab");
        assertEquals("screen TabListScreen", screen());
        cmd("multichat panels");
        assertEquals("screen PanelListScreen", screen());
        cmd("multichat layout");
        assertEquals("screen PanelLayoutScreen", screen());
        cmd("multichat quickactions");
        assertEquals("screen QuickActionsOverlay", screen());
        cmd("multichat quickactions edit");
        assertEquals("screen QuickActionsEditScreen", screen());
        cmd("multichat settings");
        assertEquals("screen ClothConfigScreen", screen());
        cmd("multichat help");
        assertTrue(frameShows("MultiChat — Help"));
        // Panel and tab names are matched ignoring case: 'second' finds panel Second and
        // 'screened' finds tab Screened.
        cmd("multichat panels second");
        assertTrue(frameShows("Edit Panel: Second"));
        cmd("multichat tab add Screened");
        cmd("multichat tab edit screened");
        assertTrue(frameShows("Edit Tab: Screened"));

        // An unknown panel gives feedback and leaves no screen open.
        cmd("multichat panels Third");
        said("Panel 'Third' not found.");
        assertEquals("screen none", screen());
        // 'tab edit' does not find All although All exists, and it answers as for an unknown name.
        cmd("multichat tab edit All");
        said("Tab 'All' not found.");
        assertTrue(frameShows("[MultiChat] Tab 'All' not found."));
    }

    @Test
    void contextSetsShowsAndClears() {
        // Registers an API tab also named 'trade'; the lookup below must still resolve 'TRADE' to
        // the filtered tab 'Trade'.
        MultiChatApi.register("ctxtest").registerTab("trade", "trade");
        cmd("multichat tab add Trade");
        ChatTab trade = tab("Trade");
        // The context prefix is echoed in the feedback and shown as a hint in the chat input.
        trade.setContextPrefix("msg Alex");
        cmd("multichat context TRADE");
        said("Context \u2192 [Trade] prefix: msg Alex");
        assertSame(trade, ChatManager.contextTab);
        run("chat");
        // With a context set, the open chat screen draws the tab name and the prefix before the
        // message placeholder.
        assertTrue(frameShows("Trade \u25B6 /msg Alex <message>"));
        // Vanilla is not accepted as a context target, and a failed lookup keeps the current
        // context.
        cmd("multichat context Vanilla");
        said("Tab 'Vanilla' not found.");
        assertSame(trade, ChatManager.contextTab);
        // With no argument, the command clears the context.
        cmd("multichat context");
        said("Context cleared.");
        assertNull(ChatManager.contextTab);
    }

    @Test
    void noteAddOpenAndRefusals() throws Exception {
        // With no active note tab, both note commands refuse.
        ChatManager.activeNoteTab = null;
        cmd("multichat note add lost");
        said("No active note tab.");
        cmd("multichat note");
        said("No active note tab.");

        NoteTab jot = addNoteTab("Jot");
        assertSame(jot, ChatManager.activeNoteTab);
        // & codes are parsed: the plain text of 'buy &airon' is 'buy iron', while the saved
        // contentJson keeps a green-coloured part.
        cmd("multichat note add buy &airon");
        said("Note added to [Jot].");
        assertEquals("buy iron", jot.noteEntries().getFirst().content().mc().getString());
        // Path: noteTabs, then the Jot entry, then the contentJson string of its first noteEntries
        // element.
        String saved = savedConfig().getAsJsonArray("noteTabs").asList().stream().map(e -> e.getAsJsonObject())
                .filter(o -> o.get("name").getAsString().equals("Jot")).findFirst().orElseThrow()
                .getAsJsonArray("noteEntries").get(0).getAsJsonObject().get("contentJson").getAsString();
        assertTrue(saved.contains("{\"text\":\"n\",\"color\":\"green\"}"), saved);
        // With no argument, 'note' opens the editor for the active note tab; 'note open' takes a
        // name and ignores case.
        cmd("multichat note");
        assertEquals("screen NoteEditorScreen", screen());
        assertTrue(frameShows("buy iron"));
        cmd("multichat note open jot");
        assertTrue(frameShows("Notes — Jot"));
        // A name with no note tab behind it is reported as not found.
        cmd("multichat note open Trade");
        said("Note tab 'Trade' not found.");
    }

    @Test
    void infoShowHideAndPanelShowHide() throws Exception {
        // 'Panel 2' in the feedback is the panel at index 1 of getAllPanels.
        InfoTab info = (InfoTab) tab("Info");
        ChatPanel second = ChatManager.getAllPanels().get(1);
        // Hide and show change the Info tab's visibility on that panel and save the result as
        // infoTabOnPanel2.
        cmd("multichat info hide");
        said("Info tab hidden from Panel 2.");
        assertFalse(info.visibleOnPanels().contains(1));
        assertFalse(savedConfig().get("infoTabOnPanel2").getAsBoolean());
        cmd("multichat info show");
        said("Info tab shown on Panel 2.");
        assertTrue(savedConfig().get("infoTabOnPanel2").getAsBoolean());

        // 'info panel hide' disables the whole second panel: nothing is drawn at x 312 or beyond,
        // and its saved enabled flag is false.
        cmd("multichat info panel hide");
        said("Panel 2 hidden.");
        assertFalse(second.isEnabled());
        assertFalse(drawnOnRightPanel(frame()));
        assertFalse(savedConfig().getAsJsonArray("panels").get(1).getAsJsonObject().get("enabled").getAsBoolean());
        cmd("multichat info panel show");
        said("Panel 2 shown.");
        assertTrue(second.isEnabled());
        assertTrue(savedConfig().getAsJsonArray("panels").get(1).getAsJsonObject().get("enabled").getAsBoolean());

        // The bare subcommand is rejected by the command parser, whose error lists the three
        // branches.
        cmd("multichat info");
        assertTrue(lastMessage().startsWith("Incomplete command, expected hide | show | panel"));
    }

    @Test
    void executeFiresTabAction() {
        // Cleared first because the list is shared by the class.
        actions.clear();
        cmd("multichat execute open_map");
        cmd("mlchat execute Second");
        // The action id is one word: 'two words' fails with an unexpected-text error and fires
        // nothing, so only two ids are recorded, in order.
        cmd("multichat execute two words");
        assertEquals(List.of("open_map", "Second"), actions);
        assertTrue(lastMessage().startsWith("Unexpected text 'words'"));
    }

    /** The suggestion list drawn above the chat input for the typed text. */
    private static List<String> suggestions(String typed) {
        // Types without Enter, so the chat screen stays open with its suggestion list.
        run("chat", "type " + typed);
        // Suggestion rows are text in one of two colours at an x of at most three digits and below
        // 312; the map keeps what follows the colour, so '10,300 #FFAAAAAA Second' gives 'Second'.
        List<String> out = frame().stream()
                .filter(l -> l.matches("\\d{1,3},\\d+ #FF(FFFF00|AAAAAA) .*") && Integer.parseInt(l.substring(0, l.indexOf(','))) < 312)
                .map(l -> l.substring(l.indexOf(' ', l.indexOf('#')) + 1)).toList();
        // Closes the screen so the typed text does not carry into the next call.
        Main.minecraft().gui.setScreen(null);
        return out;
    }

    @Test
    void suggestionsOfferMatchingNames() {
        cmd("multichat tab add Sugar Crew");
        addNoteTab("Sugar Notes");
        // 'cr' matches 'Sugar Crew' although the name does not start with it, and each argument
        // offers only names of its own kind: a filtered tab for 'tab edit' and 'context', a note
        // tab for 'note open'.
        assertEquals(List.of("Sugar Crew"), suggestions("/multichat tab edit cr"));
        assertEquals(List.of("Sugar Crew"), suggestions("/multichat context sug"));
        assertEquals(List.of("Sugar Notes"), suggestions("/mlchat note open SUG"));
        assertEquals(List.of("Second"), suggestions("/multichat panels sec"));
        // No match gives an empty list.
        assertEquals(List.of(), suggestions("/multichat panels xyz"));
    }

    @Test
    void changesSurviveARestart(@TempDir File dir) throws Exception {
        // First process: adds a filtered tab, a note tab through the tab list, and a note in it,
        // then hides panel 2 and quits so the config is written.
        TestHost.runProcess(dir, "join",
                "chat", "type /multichat tab add Kept Tab", "key ENTER",
                "chat", "type /multichat tab", "key ENTER", "click 130 293", "type Pad", "click 440 293",
                "chat", "type /multichat note add remember me", "key ENTER",
                "chat", "type /multichat info panel hide", "key ENTER", "quit");
        // Second process on the same directory: one frame with chat open, then one with the note
        // editor.
        List<String> out = TestHost.runProcess(dir, "join", "chat", "frame",
                "chat", "type /multichat note", "key ENTER", "frame", "quit");
        // The slice from the '> frame' echo to the 'screen ChatScreen' line is the first frame's
        // drawing, taken before the note editor opens.
        List<String> chat = out.subList(out.indexOf("> frame"), out.indexOf("screen ChatScreen"));
        assertTrue(chat.stream().anyMatch(l -> l.contains(" Kept Tab")), String.join("\n", out));
        assertTrue(chat.stream().anyMatch(l -> l.contains(" Pad")));
        // Panel 2 is still hidden after the restart.
        assertFalse(drawnOnRightPanel(chat));
        assertTrue(out.contains("screen NoteEditorScreen"));
        assertTrue(out.stream().anyMatch(l -> l.endsWith(" remember me")));
    }
}
