/*
 * Sends chat input while a tab with a context prefix is set, and checks what the host prints as
 * sent to the server and what enters the chat history. One filtered tab with the prefix "msg Bob"
 * is shared by the whole class. After each test its command mode is reset and the context tab is
 * cleared.
 */
package net.valrevel.multichat.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.api.MessageSentCallback;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContextSendTest {
    private static final ChatTab TAB = new ChatTab("Bob", TabType.FILTERED, List.of());

    @BeforeAll
    static void start() {
        TestHost.start();
        TestHost.run("join");
        TAB.setContextPrefix("msg Bob");
        ChatManager.getTabs().add(TAB);
        // This listener returns true for input starting with "#quiet", and the last test expects
        // such input to be neither sent nor kept in the history.
        MessageSentCallback.EVENT.register(m -> m.startsWith("#quiet"));
    }

    @AfterEach
    void reset() {
        TAB.setContextCommandMode(true);
        ChatManager.contextTab = null;
    }

    private static List<String> history() {
        return Main.minecraft().gui.hud.getChat().getRecentChat();
    }

    /** Opens the chat, types {@code text} and presses Enter; returns what was printed as sent. */
    private static List<String> send(String text) {
        // System.out is swapped for a buffer while the line is sent and restored in finally; only
        // lines beginning "[server]" are returned.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            TestHost.run("chat");
            if (!text.isEmpty()) TestHost.run("type " + text);
            TestHost.run("key ENTER");
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8).lines().filter(l -> l.startsWith("[server]")).toList();
    }

    @Test
    void aContextTabPrefixesTheSentLineAndTheHistoryKeepsIt() {
        assertEquals(List.of(), send("/multichat context Bob"));
        assertSame(TAB, ChatManager.contextTab);
        // Leading, trailing and doubled spaces are dropped before the prefix goes in front, and
        // command mode sends the result with a slash.
        assertEquals(List.of("[server] command: /msg Bob hi there"), send(" hi  there "));
        assertEquals("/msg Bob hi there", history().getLast());
    }

    @Test
    void chatModeSlashEmptyAndConsumedInput() {
        ChatManager.contextTab = TAB;
        TAB.setContextCommandMode(false);
        // In chat mode the prefix is sent as chat without a slash, while input that is already a
        // command is sent unchanged.
        assertEquals(List.of("[server] chat: msg Bob hello"), send("hello"));
        assertEquals(List.of("[server] command: /me waves"), send("/me waves"));
        assertEquals("/me waves", history().getLast());
        assertEquals(List.of(), send(""));
        assertEquals(List.of(), send("#quiet please"));
        assertEquals("/me waves", history().getLast(), "neither empty nor consumed input enters the history");
    }
}
