package net.valrevel.multichat;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/**
 * Drives the stand-in client the way the start's console lines do. Each test class runs in its own JVM
 * (Surefire reuseForks=false) under the loader agent, so the client starts once per class with a fresh
 * game directory.
 */
public final class TestHost {
    /** One drawn text of a frame: x, y, colour, text. */
    public static final Pattern DRAWN = Pattern.compile("(-?\\d+),(-?\\d+) #(\\w{8}) (.*)");
    /**
     * Set only by the first start() in this JVM.
     */
    private static File gameDir;

    private TestHost() {}

    /** Starts the client once for this JVM in a temporary game directory. */
    public static synchronized File start() {
        // A null minecraft() means the client has not started yet. synchronized stops two callers
        // from both starting it.
        if (Main.minecraft() == null) {
            try {
                gameDir = Files.createTempDirectory("multichat-test").toFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Main.start(gameDir);
        }
        return gameDir;
    }

    /** Runs console lines, each followed by a client tick. */
    public static void run(String... lines) {
        for (String line : lines) Main.handle(line);
    }

    /** The drawn texts of one frame, then "cursor ..." and "screen ...". */
    public static List<String> frame() {
        return Main.frame();
    }

    /** Clicks the start of {@code text} in the first drawn text holding it; "right" as extra clicks the right button. */
    public static void clickOn(String text, String... extra) {
        for (String l : frame()) {
            Matcher m = DRAWN.matcher(l);
            int i = m.matches() ? m.group(4).indexOf(text) : -1;
            if (i < 0) continue;
            // Lands 2 px into the first character of the match: the drawn x plus the width of the
            // text before it. Going 4 px down stays inside the line.
            int x = Integer.parseInt(m.group(1)) + Main.minecraft().font.width(m.group(4).substring(0, i)) + 2;
            run("click " + x + " " + (Integer.parseInt(m.group(2)) + 4) + (extra.length > 0 ? " " + extra[0] : ""));
            return;
        }
        throw new AssertionError("nothing drawn holds '" + text + "': " + frame());
    }

    /** True when some drawn text of the frame contains {@code text}. */
    public static boolean frameShows(String text) {
        // The trailing cursor and screen lines are skipped so they never count as drawn text.
        return frame().stream().anyMatch(l -> !l.startsWith("cursor ") && !l.startsWith("screen ") && l.contains(text));
    }

    /**
     * Starts the client as a separate process the README's way (same JVM, agent and class path) in
     * {@code dir}, feeds it {@code input} and returns what it printed.
     */
    public static List<String> runProcess(File dir, String... input) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        // Passes on the loader agent and native-access flags so the child process loads the client
        // like this JVM does.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:") || a.startsWith("--enable-native-access")).toList());
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), Main.class.getName(), dir.getPath()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing stdin after the last line lets the child see end of input and finish.
        p.getOutputStream().write((String.join("\n", input) + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // Reads all output until the child closes it. After 60 seconds of waiting, a still-running
        // child is killed and the output is returned anyway.
        List<String> out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return out;
    }
}
