/*
 * Tests open the quick-actions overlay in three ways (Ctrl+Q on a selection, the message menu, the
 * command), then check what the filled-in template becomes. A chosen action is sent to the server,
 * pasted into the chat input, or dropped. The world is joined once per class, and reset() restores
 * the screen, tab, paste flag, pending text and a fixed list of five actions before each test.
 * sent() captures standard output to see what would reach the server, and shows() reads the drawn
 * frame to see what the overlay displays.
 */
package net.valrevel.multichat.client.quickaction;

import static net.valrevel.multichat.TestHost.DRAWN;
import static net.valrevel.multichat.TestHost.clickOn;
import static net.valrevel.multichat.TestHost.frame;
import static net.valrevel.multichat.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.config.MultiChatConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The quick-actions overlay: opened from the chat screen, the message menu and the command; run, sent or pasted. */
class QuickActionsOverlayTest {

    @BeforeAll
    static void joinWorld() {
        TestHost.start();
        run("join");
    }

    @BeforeEach
    void reset() {
        // Clears state a previous test may have left: open screen, active tab, paste mode, and
        // text waiting to be pasted.
        Main.minecraft().gui.setScreen(null);
        ChatManager.primaryPanel().setActiveTabId(0);
        MultichatClient.CONFIG.quickActionPasteToChat = false;
        MultichatClient.pendingChatText = null;
        // A new mutable list, so edits made by one test never leak into the next.
        MultichatClient.CONFIG.quickActions = new ArrayList<>(List.of(
                action("Tell Hello", "/tell {selected} Hello"), action("Greet", "hi {selected}!"),
                action("Pay twice", "/pay {selected} {selected}"), action("Spawn", "/spawn"), action("Echo", "{selected}")));
    }

    static MultiChatConfig.QuickActionConfig action(String name, String template) {
        MultiChatConfig.QuickActionConfig a = new MultiChatConfig.QuickActionConfig();
        a.name = name;
        a.template = template;
        return a;
    }

    /** Runs the lines and returns what they printed as sent to the server. */
    static List<String> sent(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on and both ends use UTF-8, so every printed line is in buf before it is
        // decoded.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            run(lines);
        } finally {
            // Restored in finally so a failing run still gives System.out back to later tests.
            System.setOut(out);
        }
        // Keeps only lines marked as sent to the server, such as "[server] command: /tell Alex
        // Hello".
        return buf.toString(StandardCharsets.UTF_8).lines().filter(l -> l.startsWith("[server]")).toList();
    }

    static boolean shows(String text) {
        // Matches a whole frame line "x,y #FFE0E0E0 text" in that one colour. The text is quoted
        // so parentheses or braces in it are taken literally; "12,40 #FFE0E0E0 Alex" matches
        // shows("Alex").
        return frame().stream().anyMatch(l -> l.matches("\\d+,\\d+ #FFE0E0E0 " + Pattern.quote(text)));
    }

    /** Opens the chat screen and double-clicks the name that starts the newest message, selecting it. */
    static void selectName() {
        run("chat");
        // Two clicks in a row make the double-click that selects the name.
        clickOn("Alex: ");
        clickOn("Alex: ");
    }

    @Test
    void quickActionKeyMenuAndCommandRunAsCommandChatOrPaste() {
        run("receive Alex: meet at spawn");
        selectName();
        run("key Q ctrl");
        assertEquals("screen QuickActionsOverlay", frame().getLast());
        assertTrue(shows("Alex"), "the selection is filled in: " + frame());
        clickOn("Tell Hello");
        assertTrue(shows("/tell Alex Hello"), frame().toString());
        // A template starting with a slash arrives as a command; clicking the row sends it at
        // once.
        assertEquals(List.of("[server] command: /tell Alex Hello"), sent("click 200 " + rowY("Tell Hello")));
        assertEquals("screen ChatScreen", frame().getLast());

        clickOn("Alex: ");
        clickOn("Alex: ");
        clickOn("Alex: ", "right");
        clickOn("Quick Actions...");
        clickOn("Greet");
        // "hi Alex!" has no leading slash, so it goes out as chat, not as a command.
        assertEquals(List.of("[server] chat: hi Alex!"), sent("key ENTER"));

        MultichatClient.CONFIG.quickActionPasteToChat = true;
        // With paste mode on, Bob is typed as the selection in the overlay the command opened.
        run("chat", "type /multichat quickactions", "key ENTER", "type Bob");
        clickOn("Tell Hello");
        // In paste mode Enter sends nothing and closes the screen; the filled text waits for the
        // next chat screen.
        assertEquals(List.of(), sent("key ENTER"));
        assertEquals("screen none", frame().getLast());
        run("chat");
        assertTrue(shows("/tell Bob Hello"), "pasted into the chat input: " + frame());
        assertEquals(List.of("[server] command: /tell Bob Hello"), sent("key ENTER"));
        run("chat");
        // Reopening chat a second time shows the text is not pasted again.
        assertFalse(shows("/tell Bob Hello"), "pasted once only");
    }

    static int rowY(String name) {
        // Group 4 is the drawn text and group 2 its y; adding 4 puts the click inside the row
        // rather than on its top edge. Throws if the name is not on screen.
        return frame().stream().map(DRAWN::matcher).filter(m -> m.matches() && m.group(4).equals(name))
                .mapToInt(m -> Integer.parseInt(m.group(2)) + 4).findFirst().orElseThrow();
    }

    @Test
    void selectedFillsEveryPlaceholderFromTheEditedSelectionAndBlankOrEscapeSendNothing() {
        // Opened directly with the selection Zed; typing "ra" extends it, so every {selected}
        // becomes Zedra.
        Main.minecraft().gui.setScreen(new QuickActionsOverlay(null, "Zed"));
        run("type ra");
        clickOn("Pay twice");
        assertTrue(shows("/pay Zedra Zedra"), frame().toString());
        clickOn("Spawn");
        assertTrue(shows("/spawn"));
        run("key ESCAPE");
        // Escape is two-step: the first one clears the chosen action, and the second closes the
        // overlay.
        assertEquals("screen QuickActionsOverlay", frame().getLast(), "the first Escape only drops the choice");
        assertFalse(shows("/spawn"));
        run("key ESCAPE");
        assertEquals("screen none", frame().getLast());

        Main.minecraft().gui.setScreen(new QuickActionsOverlay(null, ""));
        assertEquals(List.of(), sent("key ENTER"), "Enter with nothing chosen");
        clickOn("Tell Hello");
        // An empty selection leaves two spaces where {selected} was.
        assertTrue(shows("/tell  Hello"));
        clickOn("Echo");
        // Echo with an empty selection gives a blank command, which is not sent, though the
        // overlay still closes.
        assertEquals(List.of(), sent("key ENTER"), "a blank command");
        assertEquals("screen none", frame().getLast());
        // Paste mode is off, so nothing is queued for the chat input either.
        assertNull(MultichatClient.pendingChatText);
    }
}
