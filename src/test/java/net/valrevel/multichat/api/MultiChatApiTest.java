/*
 * Tests the MultiChat API end to end against a client driven by TestHost console lines, all under
 * one mod id "apitest" registered once per class. Before each test the chat is opened, the All tab
 * clicked and the chat closed again, and each test unregisters the tabs it registered, so later
 * tests see the default tab list. Helpers read a frame's "x,y #colour text" lines to find and
 * click drawn text. The last test compiles the example mod and runs it as two separate processes
 * over one game directory to check that its tab is restored and saved correctly.
 */
package net.valrevel.multichat.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import net.minecraft.client.gui.Font;
import net.minecraft.client.main.Main;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MultiChatApiTest {
    /**
     * Shared by every test; registering the same id again returns this same instance.
     */
    private static MultiChatMod mod;

    @BeforeAll
    static void start() {
        TestHost.start();
        TestHost.run("join");
        mod = MultiChatApi.register("apitest");
    }

    @BeforeEach
    void reset() {
        // Any screen left open by a failed test is closed first, so the "chat" line opens a fresh
        // chat screen.
        Main.minecraft().gui.setScreen(null);
        TestHost.run("chat");
        click("All");
        TestHost.run("key ESCAPE");
    }

    private static void command(String line) {
        // Types the line into the chat screen and presses Enter, so slash commands run as a
        // player's would.
        TestHost.run("chat", "type " + line, "key ENTER");
    }

    /** The frame lines that draw exactly {@code text} (or the tab label {@code "text [n]"}). */
    private static List<String[]> drawn(String text) {
        // Splitting into at most three parts keeps spaces inside the text; the "#" check drops the
        // cursor and screen lines, and the " [" prefix also matches a tab label with its unread
        // badge, such as "News [2]".
        return TestHost.frame().stream().map(l -> l.split(" ", 3))
                .filter(p -> p.length == 3 && p[1].startsWith("#") && (p[2].equals(text) || p[2].startsWith(text + " [")))
                .map(p -> p[0].split(",")).toList();
    }

    private static void click(String text) {
        // Throws if nothing matching is drawn; the click lands 3 px right of and below the text's
        // top-left corner.
        String[] xy = drawn(text).getFirst();
        TestHost.run("click " + (Integer.parseInt(xy[0]) + 3) + " " + (Integer.parseInt(xy[1]) + 3));
    }

    private static List<String> texts(TabHandle h) {
        // The handle lists messages newest first, as the m1, m2 case below shows.
        return h.getMessages().stream().map(m -> m.mc().getString()).toList();
    }

    @Test
    void aRegisteredTabShowsWhatTheModSendsAndUnregisteringRemovesIt() {
        TabHandle news = mod.registerTab("news", "News");
        // Registration is idempotent: the same mod, and for a repeated tab id the same handle,
        // whose first name is kept.
        assertSame(mod, MultiChatApi.register("apitest"));
        assertSame(news, mod.registerTab("news", "Other"));
        assertSame(news.getTab(), MultiChatApi.getTab("apitest:news"));
        assertTrue(news.sendMessage("hello from a mod"));
        TestHost.run("chat");
        click("News");
        assertTrue(TestHost.frameShows("hello from a mod"));

        int[] removed = {0};
        news.onRemoved(() -> removed[0]++);
        mod.unregisterTab("news");
        // The second unregister must not fire the removal callback again.
        mod.unregisterTab("news");
        assertEquals(1, removed[0]);
        assertEquals(List.of(), drawn("News"));
        assertNull(MultiChatApi.getTab("apitest:news"));
        assertFalse(news.isReady());
        // A handle whose tab is gone is not ready and refuses messages.
        assertFalse(news.sendMessage("too late"));
    }

    @Test
    void handleCallsActOnTheirTab() {
        TabHandle h = mod.registerTab("calls", "Calls");
        // The extra flag also sends the message to the All tab, yet the tab itself holds it only
        // once.
        h.sendMessage("to both", true);
        assertEquals(List.of("to both"), texts(h), "not routed into its own tab a second time");
        assertEquals("to both", MultiChatApi.getAllTab().getFirstMessage().content().mc().getString());

        int unread = h.getUnreadCount();
        // The silent path still adds the message, at the front, but leaves the unread count
        // unchanged.
        h.addMessageSilent("silent");
        assertEquals(List.of("silent", "to both"), texts(h));
        assertEquals(unread, h.getUnreadCount(), "the silent path skips the unread count");

        // Given oldest first, the messages come back newest first.
        h.setMessages(List.of(LzText.literal("m1"), LzText.literal("m2")));
        assertEquals(List.of("m2", "m1"), texts(h));
        TestHost.run("chat");
        click("Calls");
        assertTrue(TestHost.frameShows("m2"));
        h.clearMessages();
        assertEquals(List.of(), texts(h));
        assertFalse(TestHost.frameShows("m2"));

        // Custom content replaces the routed view on screen until useRoutedMessages switches back.
        h.setContent(List.of(LzText.literal("custom line")));
        assertTrue(h.isCustomContent());
        assertTrue(TestHost.frameShows("custom line"));
        h.useRoutedMessages();
        assertFalse(TestHost.frameShows("custom line"));
        mod.unregisterTab("calls");
    }

    @Test
    void namedPanelsAndSavedSettingsWhichReplaceTheRestoredTab() {
        // The third argument puts the tab on panel 1 only.
        TabHandle right = mod.registerTab("right", "Right", 1);
        assertEquals(Set.of(1), right.getVisiblePanels());
        assertTrue(MultiChatApi.getTabsOnPanel(1).contains(right.getTab()));
        assertFalse(MultiChatApi.getTabsOnPanel(0).contains(right.getTab()));
        mod.unregisterTab("right");

        // As the start restores them: saved API tabs are in the config and in the tab list.
        ChatTab saved = new ChatTab("Saved Name", TabType.API, List.of(1));
        saved.setApiId("apitest:saved");
        saved.setPingVolume(0.25f);
        ChatTab blank = new ChatTab("", TabType.API, List.of());
        blank.setApiId("apitest:blank");
        MultichatClient.CONFIG.tabs.addAll(List.of(saved, blank));
        ChatManager.getTabs().addAll(3, List.of(saved, blank));
        TabHandle h = mod.registerTab("saved", "Default Name", 0);
        // The tab keeps its restored position, and exactly one tab carries the id.
        assertEquals(3, ChatManager.getTabs().indexOf(h.getTab()));
        assertSame(h.getTab(), MultiChatApi.getTab("apitest:saved"));
        assertEquals(1, MultiChatApi.getTabs().stream().filter(t -> "apitest:saved".equals(t.apiId())).count());
        // Saved name, panels and ping volume win over the defaults passed to registerTab.
        assertEquals("Saved Name", h.getTab().name());
        assertEquals(Set.of(1), h.getVisiblePanels());
        assertEquals(0.25f, h.getPingVolume());
        // An empty saved name and an empty panel list fall back to the registered name and panel
        // 0.
        TabHandle b = mod.registerTab("blank", "Blank", 0);
        assertEquals(4, ChatManager.getTabs().indexOf(b.getTab()));
        assertEquals("Blank", b.getTab().name(), "an empty saved name falls back");
        assertEquals(Set.of(0), b.getVisiblePanels(), "so does an empty panel set");
        mod.unregisterTab("saved");
        mod.unregisterTab("blank");
    }

    @Test
    void removingATabByCommandOrFromTheTabListNotifiesItsOwner() {
        List<String> removed = new ArrayList<>();
        TabHandle fixed = mod.registerTab("fixed", "Fixed");
        TestHost.run("chat");
        click("Fixed");
        // The Fixed tab is active when the remove command runs, yet it is not player-deletable and
        // must survive.
        command("/multichat tab remove");
        assertTrue(fixed.isReady(), "not player-deletable");

        TabHandle byCommand = mod.registerTab("cmd", "ByCommand").setPlayerDeletable(true).onRemoved(() -> removed.add("cmd"));
        TestHost.run("chat");
        click("ByCommand");
        command("/multichat tab remove");
        assertEquals(List.of("cmd"), removed);
        assertFalse(byCommand.isReady());
        assertNull(mod.getTab("cmd"));
        // After a player removal, registering the same id yields a new, ready handle.
        TabHandle again = mod.registerTab("cmd", "ByCommand");
        assertNotSame(byCommand, again);
        assertTrue(again.isReady());
        mod.unregisterTab("cmd");

        TabHandle byList = mod.registerTab("list", "ByList").setPlayerDeletable(true).onRemoved(() -> removed.add("list"));
        // The tab list screen is opened; the ByList row is found by its y, then removal is
        // confirmed with Delete.
        command("/multichat");
        String[] row = drawn("ByList ").getFirst();
        TestHost.run("click 491 " + row[1]);
        click("Delete");
        assertEquals(List.of("cmd", "list"), removed);
        assertFalse(byList.isReady());
        mod.unregisterTab("fixed");
    }

    @Test
    void theSixEventsReachTheirListeners() {
        TabHandle h = mod.registerTab("events", "Events");
        List<String> seen = new ArrayList<>();
        MultiChatApi.MESSAGE_RECEIVED.register(m -> {
            String s = m.mc().getString();
            seen.add("received " + s);
            // Returning true swallows the message: only the received event fires, and the All tab
            // never gets it.
            return s.equals("swallow me");
        });
        MultiChatApi.MESSAGE_ADDED_TO_TAB.register((tab, m) -> {
            if (tab == h.getTab()) seen.add("added " + m.content().mc().getString());
        });
        MultiChatApi.TAB_CHANGED.register((panel, tab) -> seen.add("changed " + panel.id() + " " + tab.name()));
        MultiChatApi.PANEL_FOCUSED.register((panel, prev) -> seen.add("focused " + panel.id()));
        // ArrayList.add always returns true, so this listener records the text and returns false,
        // letting the message be sent.
        MultiChatApi.MESSAGE_SENT.register(text -> !seen.add("sent " + text));
        MultiChatApi.TAB_ACTION.register(id -> seen.add("action " + id));

        TestHost.run("receive swallow me");
        assertEquals(List.of("received swallow me"), seen);
        assertFalse(MultiChatApi.getAllTab().messages().stream().anyMatch(m -> m.content().mc().getString().equals("swallow me")));
        seen.clear();
        h.sendMessage("from the mod");
        TestHost.run("chat");
        click("Events");
        // Ctrl and Right are expected to move focus to panel 1, which gives the "focused 1" entry.
        TestHost.run("key RIGHT ctrl");
        command("plain words");
        command("/multichat execute roll-1");
        // Events are expected in exactly this order: the mod's message, the tab click, the focus
        // change, the typed text and the action id.
        assertEquals(List.of("added from the mod", "changed 0 Events", "focused 1", "sent plain words", "action roll-1"), seen);
        mod.unregisterTab("events");
    }

    /** The example mod of example/, compiled here and started twice the README's way in one game directory. */
    @Test
    void theExampleModsTabAppearsOnceAfterARestartWithItsSavedName() throws Exception {
        // The example sources are compiled with the system compiler against the test classes plus
        // the class path listed in classpath.txt next to them.
        Path dir = Files.createTempDirectory("multichat-example");
        File classes = new File(MultiChatApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String cp = classes + File.pathSeparator + Files.readString(classes.toPath().resolveSibling("classpath.txt")).strip();
        Path out = dir.resolve("example");
        List<String> args = new ArrayList<>(List.of("--release", "21", "-d", out.toString(), "-cp", cp));
        try (Stream<Path> s = Files.walk(Path.of("example"))) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(String[]::new)));
        // The mod descriptor is copied next to the compiled classes so that the loader finds the
        // example mod.
        Files.copy(Path.of("example/fabric.mod.json"), out.resolve("fabric.mod.json"));
        File game = dir.resolve("run").toFile();

        // The first run must show exactly one Dice label; its "Dice ready" line gives the
        // coordinates clicked in the second run.
        List<String> first = start(cp + File.pathSeparator + out, game, "join", "chat", "key LEFT", "frame", "quit");
        assertEquals(1, labels(first, "Dice"));
        String ready = first.stream().filter(l -> l.matches("\\d+,\\d+ #\\w+ Dice ready: \\[Roll] \\[Close]")).findFirst().orElseThrow();
        int x = Integer.parseInt(ready.substring(0, ready.indexOf(','))), y = Integer.parseInt(ready.split("[, ]")[1]);

        Path config = game.toPath().resolve("config/multichat/config.json");
        // The saved name is changed between the runs to check that the saved name wins over the
        // name the mod registers.
        Files.writeString(config, Files.readString(config).replace("\"name\": \"Dice\"", "\"name\": \"Lucky Dice\""));
        // The tab was active at the end of the first run; it is again, in its restored place.
        List<String> second = start(cp + File.pathSeparator + out, game, "join", "chat", "frame",
                "click " + (x + 13 * Font.ADVANCE) + " " + (y + 3), "frame",
                "click " + (x + 20 * Font.ADVANCE) + " " + (y - 6), "frame", "quit"); // the roll pushed it a line up
        // With "Dice ready: " 12 characters long, x + 13 advances lands on the R of [Roll] and x +
        // 20 on the C of [Close]; the echoed click line splits the output into before and after
        // the roll.
        int roll = second.indexOf("> click " + (x + 13 * Font.ADVANCE) + " " + (y + 3));
        assertEquals(1, labels(second.subList(0, roll), "Lucky Dice"), "the saved name, once");
        assertEquals(0, labels(second.subList(0, roll), "Dice"));
        // The roll is shown, [Close] fires the example's removal callback, the label is gone in
        // the last frame and the config no longer holds the tab's id.
        assertTrue(second.stream().anyMatch(l -> l.matches(".* Roll 1: [1-6]")));
        assertTrue(second.contains("[dicetab] the Dice tab was removed"));
        assertEquals(0, labels(second.subList(second.lastIndexOf("> frame"), second.size()), "Lucky Dice"));
        assertFalse(Files.readString(config).contains("dicetab:dice"));
    }

    /** Tab labels of the main panel (left of the second panel) drawn as {@code name} or {@code "name [n]"}. */
    private static long labels(List<String> out, String name) {
        // Only lines whose position is "x,y" count, and x < 312 keeps the labels of the main
        // panel.
        return out.stream().map(l -> l.split(" ", 3))
                .filter(p -> p.length == 3 && p[0].matches("\\d+,\\d+") && Integer.parseInt(p[0].split(",")[0]) < 312)
                .filter(p -> p[2].equals(name) || p[2].startsWith(name + " [")).count();
    }

    /**
     * Runs the client as a separate process like TestHost.runProcess, but with the given class
     * path.
     */
    private static List<String> start(String cp, File game, String... input) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:") || a.startsWith("--enable-native-access")).toList());
        cmd.addAll(List.of("-cp", cp, Main.class.getName(), game.getPath()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write((String.join("\n", input) + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // All output is read to its end before waiting, so the process cannot block on a full
        // pipe.
        List<String> out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        // The test fails if the process has not ended within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }
}
