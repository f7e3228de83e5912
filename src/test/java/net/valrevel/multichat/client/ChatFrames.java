package net.valrevel.multichat.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.filter.FilterRule;
import net.valrevel.multichat.client.filter.FilterType;

/** Set-up and frame reading shared by the chat HUD and chat screen tests (GUI 640x360, scale 1). */
final class ChatFrames {
    record Text(int x, int y, String colour, String text) {}

    private ChatFrames() {}

    /** Closes the screen, drops added tabs, resets panels, focus, context and the click history. */
    static void fresh() {
        TestHost.start();
        TestHost.run("chat", "click 600 5");
        Main.minecraft().gui.setScreen(null);
        // Only tab kinds the tests add are removed; all other tabs stay.
        ChatManager.getTabs().removeIf(t -> t.type() == TabType.FILTERED || t.type() == TabType.SEARCH || t.type() == TabType.NOTES);
        for (ChatPanel p : ChatManager.getAllPanels()) {
            // Each panel goes back to tab id 0 and is scrolled to its start.
            p.setActiveTabId(0);
            p.setTabScrollOffset(0);
            p.resetScrollPositions();
        }
        ChatManager.focusedPanel = null;
        ChatManager.contextTab = null;
        ChatManager.activeNoteTab = null;
    }

    /** A filtered tab on both panels for messages containing {@code contains}. */
    static ChatTab tab(String name, String contains) {
        ChatTab t = new ChatTab(name, TabType.FILTERED, List.of(0, 1));
        t.filterRules().whitelist().add(new FilterRule(FilterType.CONTAINS, contains));
        ChatManager.getTabs().add(t);
        return t;
    }

    static ChatPanel panel(int i) {
        return ChatManager.getAllPanels().get(i);
    }

    static List<Text> texts() {
        return TestHost.frame().stream().filter(l -> !l.startsWith("cursor ") && !l.startsWith("screen ")).map(l -> {
            // Splitting into at most 3 parts keeps spaces inside the drawn text.
            String[] p = l.split(" ", 3), xy = p[0].split(",");
            return new Text(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), p[1], p[2]);
        }).toList();
    }

    /** The leftmost (or rightmost) drawn text equal to {@code text}. */
    static Text at(String text, boolean rightmost) {
        // Sorted by x, so panel 0's copy comes before panel 1's.
        List<Text> found = texts().stream().filter(t -> t.text().equals(text)).sorted((a, b) -> a.x() - b.x()).toList();
        if (found.isEmpty()) fail("not drawn: " + text + " in " + texts());
        return rightmost ? found.getLast() : found.getFirst();
    }

    /** Clicks the leftmost drawn {@code text}. */
    static void clickOn(String text, boolean rightButton) {
        Text t = at(text, false);
        // Clicks 2 px into the first character, 4 px down into the line.
        TestHost.run("click " + (t.x() + 2) + " " + (t.y() + 4) + (rightButton ? " right" : ""));
    }

    /** The message lines panel {@code i} draws above its tab bar, top to bottom. */
    static List<String> lines(int i) {
        // Message lines start 4 px right of the panel's offset in the 640 px GUI. y < 320 leaves
        // out the tab bar, which is drawn at y 321.
        int x = panel(i).computeXOffset(640) + 4;
        return texts().stream().filter(t -> t.x() == x && t.y() < 320).sorted((a, b) -> a.y() - b.y()).map(Text::text).toList();
    }

    /** The frame's {@code cursor} or {@code screen} line. */
    static String last(String key) {
        // Throws if the frame has no line for key.
        return TestHost.frame().stream().filter(l -> l.startsWith(key + " ")).findFirst().orElseThrow().substring(key.length() + 1);
    }

    static String clipboard() {
        return Main.minecraft().keyboardHandler.getClipboard();
    }
}
