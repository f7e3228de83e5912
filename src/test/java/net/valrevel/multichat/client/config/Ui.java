package net.valrevel.multichat.client.config;

import static net.valrevel.multichat.TestHost.run;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;

/** Reads a printed frame and clicks what it drew, as a player reads and clicks the screen. */
public final class Ui {
    private Ui() {}

    /** Starts the client in a world (once per JVM); returns its game directory. */
    public static File join() {
        File dir = TestHost.start();
        run("join");
        return dir;
    }

    /** Runs {@code /multichat line} from the chat screen. */
    public static void cmd(String line) {
        run("chat", "type /multichat " + line, "key ENTER");
    }

    public static String screen() {
        // The last line of a frame is "screen <class name>".
        return TestHost.frame().getLast().substring("screen ".length());
    }

    /** {x, y} of the first text drawn equal to {@code text} (edge spaces aside) in this frame. */
    public static int[] at(String text) {
        return at(TestHost.frame(), text, false);
    }

    public static int[] at(List<String> frame, String text) {
        return at(frame, text, false);
    }

    /**
     * Frame lines read "x,y <field> text". With last set, the last match is kept instead of the
     * first.
     */
    private static int[] at(List<String> frame, String text, boolean last) {
        int[] found = null;
        for (String line : frame) {
            int sp = line.indexOf(' '), sp2 = line.indexOf(' ', sp + 1);
            // Lines with fewer than two spaces have no text field and are skipped.
            if (line.startsWith("cursor ") || line.startsWith("screen ") || sp2 < 0) continue;
            if (!line.substring(sp2 + 1).strip().equals(text)) continue;
            String[] xy = line.substring(0, sp).split(",");
            found = new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            if (!last) break;
        }
        // The whole frame goes into the failure so the missing text can be found.
        if (found == null) throw new AssertionError("not drawn: " + text + "\n" + String.join("\n", frame));
        return found;
    }

    public static void click(String text) {
        int[] p = at(text);
        // The drawn point is the text's corner, so +2 and +3 land inside it.
        run("click " + (p[0] + 2) + " " + (p[1] + 3));
    }

    /** Clicks at column x of the row where text is drawn. */
    public static void clickRow(String text, int x) {
        run("click " + x + " " + (at(text)[1] + 3));
    }

    /** Clicks the widget of the config entry labelled {@code label} (labels are drawn last). */
    public static void entry(String label) {
        // The label is drawn after the other text, so the last match is the entry even when a page
        // button has the same words. Column 540 is where the entry's widget sits.
        run("click 540 " + (at(TestHost.frame(), label, true)[1] + 3));
    }

    public static void retype(String text) {
        // Select all, then delete, clears the field. An empty text types nothing.
        run("key A ctrl", "key BACKSPACE");
        if (!text.isEmpty()) run("type " + text);
    }

    public static ChatTab tab(String name) {
        // This is an exact, case-sensitive match that returns null when no tab matches, which the
        // delete checks rely on.
        return ChatManager.getTabs().stream().filter(t -> t.name().equals(name)).findFirst().orElse(null);
    }

    public static JsonObject config(File dir) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, "config/multichat/config.json").toPath()))
                .getAsJsonObject();
    }

    /** A new start in {@code dir}: join, the lines, then one frame; returns what it printed. */
    public static List<String> restart(File dir, String... lines) throws Exception {
        List<String> input = new ArrayList<>(List.of(lines));
        // Every new process must join a world before its lines, and "frame" prints the one frame
        // returned.
        input.addFirst("join");
        input.add("frame");
        return TestHost.runProcess(dir, input.toArray(String[]::new));
    }
}
