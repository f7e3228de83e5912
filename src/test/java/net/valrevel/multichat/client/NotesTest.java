/*
 * Adds notes through the note add command, the message menu's "Add to Notes" and the note editor,
 * then checks their order, where they are drawn and the styles parsed from & codes. A second test
 * saves the tabs to the config and loads that config again to rebuild each note. It then runs the
 * game in its own process on a copy of the config. The class joins a world once, and each test
 * starts with no screen open and the primary panel on its first tab.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.TestHost.DRAWN;
import static net.valrevel.multichat.TestHost.clickOn;
import static net.valrevel.multichat.TestHost.frame;
import static net.valrevel.multichat.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.valrevel.fabriclib.config.LzConfig;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.config.MultiChatConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Notes added by command, by the message menu and by the note editor; their tab, their styles and a restart. */
class NotesTest {
    /**
     * The host's game directory, whose config the restart test copies.
     */
    private static File gameDir;

    @BeforeAll
    static void joinWorld() {
        gameDir = TestHost.start();
        run("join");
    }

    @BeforeEach
    void reset() {
        Main.minecraft().gui.setScreen(null);
        ChatManager.primaryPanel().setActiveTabId(0);
    }

    static void cmd(String line) {
        run("chat", "type /" + line, "key ENTER");
    }

    /** Adds a note tab through the tab list's name field and "Add Note Tab". */
    static NoteTab noteTab(String name) {
        cmd("multichat");
        clickOn("New tab name...");
        run("type " + name);
        clickOn("Add Note Tab");
        Main.minecraft().gui.setScreen(null);
        // Looks the tab up by name; if no tab has that name, orElseThrow fails the test.
        return (NoteTab) ChatManager.getTabs().stream().filter(t -> t.name().equals(name)).findFirst().orElseThrow();
    }

    /** The y of the main panel's drawn line ending with {@code text}. */
    static int lineY(String text) {
        // Only main-panel texts, with x below 312, count; -1 means no such line was drawn.
        return frame().stream().map(DRAWN::matcher).filter(m -> m.matches() && m.group(4).endsWith(text)
                && Integer.parseInt(m.group(1)) < 312).mapToInt(m -> Integer.parseInt(m.group(2))).findFirst().orElse(-1);
    }

    static Style styleAt(Component c, String part) {
        // indexOf gives where part starts in the flattened text, and the visitor adds run lengths
        // into pos until it reaches the run holding that index. For "first note" and part "note",
        // 6 is not below the 6 characters of the run "first ", so the next run's style is
        // returned.
        int at = c.getString().indexOf(part);
        // One-element arrays let the lambdas update state, since captured locals must be
        // effectively final.
        int[] pos = {0};
        return c.visit((style, text) -> {
            if (at < pos[0] + text.length()) return Optional.of(style);
            pos[0] += text.length();
            return Optional.empty();
        }, Style.EMPTY).orElseThrow();
    }

    /** The text as runs of one style each: {@code style|text}. */
    static List<String> runs(Component c) {
        List<String> out = new ArrayList<>();
        Style[] last = {null};
        c.visit((style, text) -> {
            if (text.isEmpty()) return Optional.empty();
            // A run with the same style as the one before is joined to it, so differently split
            // but equally styled text compares equal.
            if (style.equals(last[0])) out.set(out.size() - 1, out.getLast() + text);
            else out.add(style + "|" + text);
            last[0] = style;
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    static TextColor colour(ChatFormatting f) {
        return TextColor.fromLegacyFormat(f);
    }

    @Test
    void notesFromCommandMenuAndEditorShowNewestFirstInTheirStyles() {
        NoteTab jot = noteTab("Jot");
        ChatManager.activeNoteTab = jot;
        cmd("multichat note add &cfirst &lnote");
        run("receive {\"text\":\"gold line\",\"color\":\"gold\",\"italic\":true}", "chat");
        clickOn("All");
        clickOn("gold line", "right");
        clickOn("Add to Notes");
        cmd("multichat note");
        clickOn("Add Note");
        run("type &9third", "key ENTER");
        assertEquals("screen NoteEditorScreen", frame().getLast());
        run("key ESCAPE", "chat");
        clickOn("Jot");

        // Smaller y is higher on screen: the oldest note is drawn highest and the newest lowest,
        // while messages() lists the newest first.
        assertTrue(lineY("first note") >= 0 && lineY("first note") < lineY("gold line")
                && lineY("gold line") < lineY("third"), "newest at the bottom: " + frame());
        assertEquals(List.of("third", "gold line", "first note"),
                jot.messages().stream().map(m -> m.content().mc().getString()).toList());
        Component first = jot.messages().getLast().content().mc();
        // "&c" gives red, and "&l" adds bold on top of it for "note".
        Style red = Style.EMPTY.withColor(ChatFormatting.RED);
        assertEquals(red, styleAt(first, "first"));
        assertEquals(red.withBold(true), styleAt(first, "note"));
        assertEquals(Style.EMPTY.withColor(ChatFormatting.GOLD).withItalic(true),
                styleAt(jot.messages().get(1).content().mc(), "gold"));
        assertEquals(colour(ChatFormatting.BLUE), styleAt(jot.messages().getFirst().content().mc(), "third").getColor());
    }

    @Test
    void notesAndTheActiveNoteTabSurviveARestartWithTheirStyles(@TempDir File dir) throws Exception {
        noteTab("Alpha");
        NoteTab beta = noteTab("Beta");
        run("chat");
        clickOn("Beta", "right");
        clickOn("Set Active Note Tab");
        cmd("multichat note add &#FF8800hex &obent &nunder &mstruck &kmagic &rplain");
        run("receive {\"text\":\"click me\",\"underlined\":true,\"click_event\":{\"action\":\"run_command\","
                + "\"command\":\"/multichat help\"},\"hover_event\":{\"action\":\"show_text\",\"value\":"
                + "{\"text\":\"tip\",\"color\":\"red\"}}}", "chat");
        clickOn("All");
        clickOn("click me", "right");
        clickOn("Add to Notes");
        // Writes the tabs into the config file so the load below reads them.
        MultichatClient.saveTabsToConfig();

        // What the next start reads: the config, with each note rebuilt from its JSON.
        MultiChatConfig again = LzConfig.load(MultiChatConfig.class);
        assertEquals(beta.id(), again.activeNoteTabId);
        NoteTab restored = again.noteTabs.stream().filter(t -> t.name().equals("Beta")).findFirst().orElseThrow();
        assertEquals(2, restored.noteEntries().size());
        for (int i = 0; i < 2; i++) {
            // Each note's content is rebuilt from its saved JSON before its runs are compared with
            // those of the live note.
            restored.noteEntries().get(i).restoreContent();
            assertEquals(runs(beta.noteEntries().get(i).content().mc()), runs(restored.noteEntries().get(i).content().mc()));
        }
        // The first entry is the newest, the "click me" message, whose run command must survive
        // the round trip.
        Component link = restored.noteEntries().getFirst().content().mc();
        assertEquals(new ClickEvent.RunCommand("/multichat help"), styleAt(link, "click").getClickEvent());
        assertEquals(Style.EMPTY.withColor(0xFF8800).withItalic(true).withUnderlined(true).withStrikethrough(true)
                .withObfuscated(true), styleAt(restored.noteEntries().getLast().content().mc(), "magic"));

        // The separate process gets a fresh game directory holding a copy of this run's config.
        File cfg = new File(dir, "config/multichat/config.json");
        cfg.getParentFile().mkdirs();
        Files.copy(new File(gameDir, "config/multichat/config.json").toPath(), cfg.toPath());
        List<String> out = TestHost.runProcess(dir, "join", "chat", "type /multichat note add after restart",
                "key ENTER", "chat", "type /multichat note", "key ENTER", "frame", "quit");
        assertTrue(out.contains("screen NoteEditorScreen") && out.stream().anyMatch(l -> l.endsWith(" Notes — Beta")),
                String.join("\n", out));
        int added = out.indexOf(out.stream().filter(l -> l.endsWith(" after restart")).findFirst().orElseThrow());
        // The note added after the restart is printed before "click me", which fits the
        // newest-first order.
        assertTrue(added < out.indexOf(out.stream().filter(l -> l.endsWith(" click me")).findFirst().orElseThrow()));
        assertTrue(out.stream().anyMatch(l -> l.endsWith(" hex bent under struck magic plain")));
    }
}
