/*
 * Checks selecting chat text with the mouse and copying it with Ctrl+C. It covers word and
 * player-name double-clicks, drags, click events against Ctrl-clicks, and a selection across one
 * message wrapped onto two drawn lines. Each test starts with panel 0 showing Trade and one
 * received line, and every position is computed from glyphs 6 pixels wide. Config options a test
 * turns off are turned back on in finally.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.client.ChatFrames.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ChatSelectionTest {
    private static final String LONG = "[Trade] " + "crate ".repeat(12).strip();

    @BeforeEach
    void fresh() {
        ChatFrames.fresh();
        tab("Trade", "[Trade]");
        panel(0).setActiveTabId(2);
        TestHost.run("receive [Trade] <Steve_99> hello, world", "chat");
    }

    /** Holds or lets go of Left Ctrl on the real window, as the host does for a ctrl key line. */
    private static void holdCtrl(boolean down) {
        Main.minecraft().getWindow().hold(GLFW.GLFW_KEY_LEFT_CONTROL, down);
    }

    /**
     * Aims at the middle of glyph ch: x + 6 × ch + 3, and 4 pixels down into the row; for ch 10 on
     * the Steve line this hits the "t" of "Steve_99".
     */
    private static String clickAt(String line, int ch) {
        Text t = at(line, false);
        return "click " + (t.x() + 6 * ch + 3) + " " + (t.y() + 4);
    }

    @Test
    void aDoubleClickSelectsAWordOrAPlayerNameAndCtrlCCopiesIt() {
        String onName = clickAt("[Trade] <Steve_99> hello, world", 10);
        TestHost.run(onName, onName, "key C ctrl");
        assertEquals("Steve_99", clipboard());
        MultichatClient.CONFIG.doubleClickNameSelect = false;
        try {
            TestHost.run(onName, onName, "key C ctrl");
            assertEquals("<Steve_99>", clipboard(), "without the name option a word runs to whitespace");
        } finally {
            MultichatClient.CONFIG.doubleClickNameSelect = true;
        }
    }

    @Test
    void aClickStartsASelectionAndCtrlCWithoutOneLeavesTheInputsCopy() {
        // Ctrl+A selects the typed input; the click afterwards only starts a chat selection with
        // nothing in it yet.
        TestHost.run("type typed", "key A ctrl", clickAt("[Trade] <Steve_99> hello, world", 2));
        assertTrue(ChatSelection.isSelecting());
        assertFalse(ChatSelection.hasSelection(), "nothing until the mouse moves");
        TestHost.run("key C ctrl");
        assertEquals("typed", clipboard());
    }

    @Test
    void aClickOnAClickEventRunsItAndCtrlSkipsIt() {
        TestHost.run("receive {\"text\":\"[Trade] shop \",\"extra\":[{\"text\":\"[buy]\",\"click_event\":"
                + "{\"action\":\"suggest_command\",\"command\":\"/buy wood\"}}]}");
        TestHost.run(clickAt("[Trade] shop [buy]", 14));
        at("/buy wood", false);
        assertFalse(ChatSelection.isSelecting());
        TestHost.run("key ESCAPE", "chat", "click 600 5");
        holdCtrl(true);
        try {
            TestHost.run(clickAt("[Trade] shop [buy]", 14));
            assertTrue(ChatSelection.isSelecting(), "Ctrl starts a selection instead");
            assertEquals("ibeam", last("cursor"));
        } finally {
            holdCtrl(false);
        }
    }

    @Test
    void aDragSelectsFromPressToRelease() {
        Text line = at("[Trade] <Steve_99> hello, world", false);
        // The drag runs from the first glyph to x + 108, the end of the 18th character, so exactly
        // "[Trade] <Steve_99>" is selected.
        TestHost.run("drag " + (line.x() + 1) + " " + (line.y() + 4) + " " + (line.x() + 6 * 18) + " " + (line.y() + 4));
        TestHost.run("key C ctrl");
        assertEquals("[Trade] <Steve_99>", clipboard());
    }

    @Test
    void aSelectionOverWrappedLinesCopiesTheOriginalOrTheDrawnText() {
        TestHost.run("receive " + LONG);
        List<LzChatLine> lines = panel(0).getTabLines(panel(0).getActiveTab());
        // Index 1 is the upper wrapped line, "[Trade]" plus seven crates, and index 0 the lower
        // one, " crate" five times. Char 8 of the upper line starts its first crate, and char 6 of
        // the lower line ends its first crate, so 7 + 1 = 8 crates are selected.
        ChatSelection.start(panel(0), 1, 8);
        ChatSelection.extend(panel(0), 0, 6);
        assertEquals("crate ".repeat(8).strip(), ChatSelection.getSelectedText());
        MultichatClient.CONFIG.selectionUsesOriginalText = false;
        try {
            assertEquals("crate ".repeat(7).strip() + "\n crate", ChatSelection.getSelectedText());
        } finally {
            MultichatClient.CONFIG.selectionUsesOriginalText = true;
        }
        // Highlights are in pixels: the upper line from 8 × 6 = 48 to its 49 characters × 6 = 294,
        // and the lower one from 0 to 6 × 6 = 36.
        assertArrayEquals(new int[] {48, 294}, ChatSelection.lineHighlight(lines.get(1), 1, panel(0)));
        assertArrayEquals(new int[] {0, 36}, ChatSelection.lineHighlight(lines.get(0), 0, panel(0)));
        assertEquals(null, ChatSelection.lineHighlight(lines.get(2), 2, panel(0)), "the line above is not drawn selected");
    }

    @Test
    void wordCharacterAndLineHitRules() {
        LzOrderedText text = panel(0).getTabLines(panel(0).getActiveTab()).getFirst().content();
        // "world" spans characters 26 to 31 of the 31-character line, so an index past the end
        // resolves to it.
        assertArrayEquals(new int[] {26, 31}, ChatSelection.wordBoundaries(text, 99, true), "past the end: the last word");
        assertEquals(0, ChatSelection.charIndexAtX(text, 2.9f));
        assertEquals(1, ChatSelection.charIndexAtX(text, 3.1f), "past a glyph's middle");
        for (int i = 0; i < 25; i++) TestHost.run("receive [Trade] row " + i);
        ChatPanel p = panel(0);
        // The expected rows fit 9-pixel rows counted up from y 320: (320 − 145) / 9 rounds down to
        // 19, (320 − 135) / 9 gives 20, one past the 20 shown rows, and with 3 lines scrolled, y
        // 315 gives row 0 + 3.
        assertEquals(19, ChatSelection.hitLine(p, 10, 145, 20, 1f, 9, 360, 320, 0));
        assertEquals(-1, ChatSelection.hitLine(p, 10, 135, 20, 1f, 9, 360, 320, 0), "above the shown rows");
        p.setScrolledLines(p.getActiveTab(), 3);
        assertEquals(3, ChatSelection.hitLine(p, 10, 315, 20, 1f, 9, 360, 320, 0));
    }
}
