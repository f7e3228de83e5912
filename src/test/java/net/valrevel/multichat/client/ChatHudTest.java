/*
 * Tests the chat panels' drawing at a 640x360 GUI by reading frame texts through ChatFrames. Each
 * test starts from ChatFrames.fresh(), then receives messages and checks what panel 0 (at x 4) and
 * panel 1 draw. The checks cover tab bars with unread badges, vanilla drawing a primary tab, the
 * mod switched off, wrapping per panel width, scrolling under the mouse, and reset and rewrap on
 * close and rescale. Tests that change shared settings restore them in a finally block, since all
 * tests share one client.
 */
package net.valrevel.multichat.client;

import static net.valrevel.multichat.client.ChatFrames.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatHudTest {
    @BeforeEach
    void fresh() {
        ChatFrames.fresh();
    }

    /**
     * The last n lines drawn by the panel, newest at the bottom; this fails if fewer than n are
     * drawn.
     */
    private static List<String> bottom(int panel, int n) {
        List<String> lines = lines(panel);
        return lines.subList(lines.size() - n, lines.size());
    }

    /**
     * Lines scrolled back in the panel's active tab; 0 means the newest line is at the bottom.
     */
    private static int scrolled(int panel) {
        return panel(panel).getScrolledLines(panel(panel).getActiveTab());
    }

    @Test
    void eachPanelDrawsItsActiveTabAndInTheChatScreenItsTabBarWithBadges() {
        tab("Trade", "[Trade]");
        TestHost.run("receive [Trade] wood for sale", "receive plain words");
        assertEquals(List.of("[Trade] wood for sale", "plain words"), bottom(0, 2));
        assertEquals(List.of("[Trade] wood for sale", "plain words"), bottom(1, 2));
        // y 321 is the tab bar row, which is drawn only while the chat screen is open.
        assertTrue(texts().stream().noneMatch(t -> t.y() == 321), "no tab bar out of the chat screen");
        TestHost.run("chat");
        assertEquals(new Text(4, 321, "#FFFFFFFF", "All"), at("All", false), "the active tab is bright");
        assertEquals(new Text(82, 321, "#FF999999", "Trade [1]"), at("Trade [1]", false), "an unread tab has its badge");
        // The rightmost "Trade [1]" at x 372 is the same label in panel 1's tab bar.
        assertEquals(372, at("Trade [1]", true).x());
    }

    @Test
    void aVanillaPrimaryTabLetsVanillaDrawFirstAndTheOtherPanelsAfter() {
        TestHost.run("receive under vanilla");
        // With tab id 1 active on panel 0, vanilla draws its own line first and the panel does not
        // draw it a second time.
        panel(0).setActiveTabId(1);
        List<Text> drawn = texts();
        assertEquals(new Text(4, 312, "#FFFFFFFF", "under vanilla"), drawn.getFirst(), "vanilla's own line");
        assertEquals(1, drawn.stream().filter(t -> t.text().equals("under vanilla") && t.x() == 4).count());
        assertEquals("under vanilla", lines(1).getLast());
    }

    @Test
    void modDisabledLeavesTheVanillaChatAlone() {
        TestHost.run("receive left alone", "chat");
        // The flag is set before texts() draws the frame; finally clears it so later tests get the
        // mod back.
        MultichatClient.CONFIG.modDisabled = true;
        try {
            List<Text> drawn = texts().stream().filter(t -> t.y() < 340).toList();
            assertEquals(new Text(4, 312, "#FFFFFFFF", "left alone"), drawn.getFirst());
            assertTrue(drawn.stream().allMatch(t -> t.x() == 4 && t.y() < 320), "no tab bar, no second panel: " + drawn);
        } finally {
            MultichatClient.CONFIG.modDisabled = false;
        }
    }

    @Test
    void linesWrapToEachPanelsWidthWithAnIndentedContinuation() {
        panel(1).setCustomWidth(120);
        try {
            // A single message made of word0 to word19.
            TestHost.run("receive " + String.join(" ", IntStream.range(0, 20).mapToObj(i -> "word" + i).toList()));
            assertEquals(List.of("word0 word1 word2 word3 word4 word5 word6 word7 word8", " word9 word10 word11 word12 word13 word14 word15",
                    " word16 word17 word18 word19"), bottom(0, 3), "53 characters of 6 px fit in 320");
            assertEquals(List.of("word0 word1 word2", " word3 word4 word5", " word6 word7 word8", " word9 word10 word11",
                    " word12 word13 word14", " word15 word16 word17", " word18 word19"), bottom(1, 7), "20 in 120");
        } finally {
            panel(1).setCustomWidth(-1);
        }
    }

    @Test
    void scrollMovesThePanelUnderTheMouseWithinItsLines() {
        // A scroll of 3 at x 50 moves only panel 0, so its last line becomes n27 while panel 1
        // still ends at n30.
        for (int i = 1; i <= 30; i++) TestHost.run("receive n" + i);
        TestHost.run("chat", "scroll 50 200 3");
        assertEquals("n27", lines(0).getLast());
        assertEquals("n30", lines(1).getLast(), "the other panel keeps its place");
        TestHost.run("scroll 50 200 1000");
        // A huge scroll clamps to the tab's line count minus 20, the most the checks here allow.
        int max = panel(0).getTabLines(panel(0).getActiveTab()).size() - 20;
        assertEquals(max, scrolled(0), "up to the oldest line");
        // The -4 at x 400 scrolls panel 1 past the newest line and clamps at 0; the -5 brings
        // panel 0 back from max to max - 5.
        TestHost.run("scroll 400 200 -4", "scroll 50 200 -5");
        assertEquals(0, scrolled(1), "down to the newest line");
        assertEquals(max - 5, scrolled(0));
    }

    @Test
    void closingTheChatResetsScrollAndARescaleRewraps() {
        for (int i = 1; i <= 25; i++) TestHost.run("receive r" + i);
        // Escape after scrolling must reset panel 0 to 0; the 40 x's then serve the rescale check.
        TestHost.run("chat", "scroll 50 200 4", "key ESCAPE", "chat", "receive " + "x".repeat(40));
        assertEquals(0, scrolled(0));
        Main.minecraft().options.chatWidth().set(0.5);
        try {
            Main.minecraft().gui.hud.getChat().rescaleChat();
            // At width 0.5 the 40 x's wrap to 30 characters plus an indented line of 10.
            assertEquals(List.of("x".repeat(30), " " + "x".repeat(10)), bottom(0, 2), "180 px hold 30 characters");
        } finally {
            // The width is restored and rewrapped again, so later tests and the check below see
            // the full width, where all 40 fit on one line.
            Main.minecraft().options.chatWidth().set(1.0);
            Main.minecraft().gui.hud.getChat().rescaleChat();
        }
        assertEquals("x".repeat(40), lines(0).getLast());
    }
}
