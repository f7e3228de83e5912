/*
 * Checks when a ping sound plays and with what id, volume and pitch. It captures the "[sound] ID
 * volume=V pitch=P" lines the host prints to standard output while console lines run. Before each
 * test, every ping field of the shared config is reset to the value in a fresh config and all
 * filtered tabs are removed. Each test then adds its own tabs by command and sets options through
 * setters, or through the editor by rows read from the printed frame. The AFK, silence and
 * cooldown conditions are timed with real sleeps of just over their thresholds.
 */
package net.valrevel.multichat.client.ping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.main.Main;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzSound;
import net.valrevel.multichat.TestHost;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.config.MultiChatConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PingPlayerTest {
    /**
     * With the ping fields at their defaults, this sound plays, as the first test expects.
     */
    private static final String ORB = "minecraft:entity.experience_orb.pickup";
    private static final String BELL = "minecraft:block.note_block.bell";

    @BeforeAll
    static void start() {
        TestHost.start();
        TestHost.run("join");
    }

    /** Each test makes its own tabs; the filtered tabs of earlier tests and their ping settings go. */
    @BeforeEach
    void reset() throws ReflectiveOperationException {
        // Closes any screen left open, so the commands below start from the game view.
        Main.minecraft().gui.setScreen(null);
        ChatManager.getTabs().removeIf(t -> t.type() == TabType.FILTERED);
        // A fresh config supplies the default of each field; only public, non-static fields whose
        // names start with "ping" are copied into the shared one.
        MultiChatConfig defaults = new MultiChatConfig();
        for (Field f : MultiChatConfig.class.getFields())
            if (f.getName().startsWith("ping") && !Modifier.isStatic(f.getModifiers()))
                f.set(MultichatClient.CONFIG, f.get(defaults));
        // ESCAPE closes the chat after the click, leaving no screen open.
        TestHost.run("chat", "click 5 322", "key ESCAPE"); // the All tab active on the main panel
    }

    /** Runs console lines and returns the sounds the host printed meanwhile ({@code [sound] ID volume=V pitch=P}). */
    private static List<String> sounds(String... lines) {
        // Standard output is swapped for a buffer only while the lines run; finally restores it
        // even if a run throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            TestHost.run(lines);
        } finally {
            System.setOut(out);
        }
        // Keeps only the host's sound lines and drops the 8-character "[sound] " prefix, so
        // results compare as "ID volume=V pitch=P".
        return printed.toString(StandardCharsets.UTF_8).lines()
                .filter(l -> l.startsWith("[sound] ")).map(l -> l.substring(8)).toList();
    }

    private static void command(String line) {
        TestHost.run("chat", "type " + line, "key ENTER");
    }

    /** Adds a tab by command; it takes every message. */
    private static ChatTab addTab(String name) {
        command("/multichat tab add " + name);
        // orElseThrow fails the test at once if the command added no tab.
        return ChatManager.getTabs().stream().filter(t -> t.name().equals(name)).findFirst().orElseThrow();
    }

    /** A tab with pings on, its own conditions (all off) and no cooldown. */
    private static ChatTab pingTab(String name) {
        ChatTab tab = addTab(name);
        // With the tab's own conditions, all off by default, nothing plays until a test turns one
        // on; a cooldown of 0 lets messages in quick succession each ping.
        tab.setPingEnabled(true);
        tab.setPingUseGlobalConditions(false);
        tab.setPingCooldownSec(0);
        return tab;
    }

    /** The y of the row drawn with exactly {@code text}, in the open screen's frame. */
    private static int rowY(String text) {
        // The y is taken from the frame line's "x,y" field.
        return Integer.parseInt(at(text)[1]);
    }

    /** Where the text {@code text} (or a tab label {@code "text [n]"}) is drawn: a frame line "x,y #colour text". */
    private static String[] at(String text) {
        String line = TestHost.frame().stream().filter(l -> {
            String[] p = l.split(" ", 3);
            // The second part must be a "#" colour, and a tab label may carry a " [n]" badge after
            // its name.
            return p.length == 3 && p[1].startsWith("#") && (p[2].equals(text) || p[2].startsWith(text + " ["));
        }).findFirst().orElseThrow(() -> new AssertionError("not drawn: " + text));
        return line.substring(0, line.indexOf(' ')).split(",");
    }

    private static void click(String text) {
        String[] xy = at(text);
        // Offsets by 3 px on each axis so the click lands inside the drawn text.
        TestHost.run("click " + (Integer.parseInt(xy[0]) + 3) + " " + (Integer.parseInt(xy[1]) + 3));
    }

    private static void field(String label, int value) {
        // Select-all before typing makes the new value replace the old one.
        TestHost.run("click 480 " + rowY(label), "key A ctrl", "type " + value);
    }

    private static void toggle(String label) {
        TestHost.run("click 540 " + rowY(label));
    }

    @Test
    void aMessageIntoAPingTabPlaysItsSoundAtItsVolumeAndPitch() {
        addTab("Pings");
        command("/multichat tab edit Pings");
        click("Sound Pings");
        toggle("Enable Sound Ping");
        // The fields take percentages: 50 becomes volume 0.5 and 150 becomes pitch 1.5 in the
        // printed line.
        field("Ping Volume", 50);
        field("Ping Pitch", 150);
        click("Save");
        assertEquals(List.of(ORB + " volume=0.5 pitch=1.5"), sounds("receive hello"));
        // This tab keeps the global conditions and cooldown, so a second message straight after is
        // silent.
        assertEquals(List.of(), sounds("receive again"), "within the global 2 s cooldown");
    }

    @Test
    void noPingWhileTheTabIsShown() {
        // A plain added tab uses the global conditions, so showing it is enough to keep it silent.
        addTab("Shown").setPingEnabled(true);
        TestHost.run("chat");
        // Clicking the label in the tab bar makes the tab active.
        click("Shown");
        assertEquals(List.of(), sounds("receive seen already"), "the global condition is 'tab not active'");
    }

    @Test
    void alwaysActiveAndNotActiveConditions() {
        ChatTab tab = pingTab("Cond");
        tab.setPingCondActiveTab(true);
        // The All tab is active after reset, so a condition on being active does not hold yet.
        assertEquals(0, sounds("receive a").size());
        TestHost.run("chat");
        click("Cond");
        assertEquals(1, sounds("receive b").size());
        tab.setPingCondActiveTab(false);
        tab.setPingCondUnfocusedTab(true);
        // Cond is still the active tab, so the unfocused condition does not hold.
        assertEquals(0, sounds("receive c").size());
        click("All");
        assertEquals(1, sounds("receive d").size());
        tab.setPingCondUnfocusedTab(false);
        // With every condition off, nothing plays.
        assertEquals(0, sounds("receive e").size());
        tab.setPingCondAlways(true);
        assertEquals(1, sounds("receive f").size());
    }

    @Test
    void gameUnfocusedConditionReadsTheWindowFocus() {
        pingTab("Away").setPingCondGameUnfocused(true);
        long game = LzClient.windowHandle();
        // Gives the game window focus first, so the first receive is heard while focused.
        GLFW.glfwFocusWindow(game);
        assertTrue(LzSound.isWindowFocused());
        assertEquals(0, sounds("receive here").size());
        // Another window on the same display takes the input focus, as another program would.
        Window other = new Window(64, 64, 1, "another program");
        try {
            assertFalse(LzSound.isWindowFocused());
            assertEquals(1, sounds("receive away").size());
        } finally {
            other.close();
            GLFW.glfwFocusWindow(game);
        }
    }

    @Test
    void afkConditionFollowsTheCameraTurns() throws InterruptedException {
        ChatTab tab = pingTab("Afk");
        tab.setPingCondAfk(true);
        tab.setPingAfkThresholdSec(1);
        // Turning the camera resets the AFK timer, so with a 1 s threshold the player is not AFK
        // yet.
        assertEquals(0, sounds("look 101 5", "receive a").size());
        // Waits 1.1 s, just past the 1 s threshold.
        Thread.sleep(1100);
        assertEquals(1, sounds("receive b").size());
        assertEquals(0, sounds("look 102 5", "receive c").size(), "turning the camera ends AFK");
        // -1 falls back to the global 120 s, so 1.1 s of stillness is far too short.
        tab.setPingAfkThresholdSec(-1);
        Thread.sleep(1100);
        assertEquals(0, sounds("receive d").size(), "unset falls back to the global 120 s");
    }

    @Test
    void silenceGateCountsEveryMessageOfTheTab() throws InterruptedException {
        ChatTab tab = pingTab("Quiet");
        tab.setPingCondAlways(true);
        tab.setPingCondRequireSilence(true);
        tab.setPingSilenceThresholdSec(1);
        // After 1.1 s of quiet the silence gate would open, but the next message arrives with
        // pings off.
        Thread.sleep(1100);
        tab.setPingEnabled(false);
        assertEquals(0, sounds("receive while off").size());
        tab.setPingEnabled(true);
        // That message counted toward the tab's silence, so this one comes too soon.
        assertEquals(0, sounds("receive too soon").size(), "the message while pings were off counts");
        Thread.sleep(1100);
        assertEquals(1, sounds("receive after a pause").size());
        // The message just before has restarted the silence, so this one is silent.
        assertEquals(0, sounds("receive right after").size());
    }

    @Test
    void cooldownCountsFromTheLastSoundAndZeroTurnsItOff() throws InterruptedException {
        ChatTab tab = pingTab("Cool");
        tab.setPingCondAlways(true);
        tab.setPingCooldownSec(1);
        // Times: a at 0 s plays, b at 0.6 s is inside the 1 s cooldown, and c at 1.2 s plays. This
        // holds although b came only 0.6 s before c, so the wait counts from the last sound.
        assertEquals(1, sounds("receive a").size());
        Thread.sleep(600);
        assertEquals(0, sounds("receive b").size());
        Thread.sleep(600);
        assertEquals(1, sounds("receive c").size(), "1.2 s after the last sound, 0.6 s after the last message");
        tab.setPingCooldownSec(0);
        // With the cooldown at 0, two messages in one run each ping.
        assertEquals(2, sounds("receive d", "receive e").size());
    }

    @Test
    void tabValuesOverrideTheGlobalOnesAndMasterSwitchesStopAll() {
        MultichatClient.CONFIG.pingSound = BELL;
        MultichatClient.CONFIG.pingVolume = 0.8f;
        MultichatClient.CONFIG.pingPitch = 1.2f;
        MultichatClient.CONFIG.pingCondAlways = true;
        MultichatClient.CONFIG.pingCooldownSec = 0;
        // The tab sets no sound, volume or pitch, so the global BELL, 0.8 and 1.2 apply.
        ChatTab tab = addTab("Mine");
        tab.setPingEnabled(true);
        assertEquals(List.of(BELL + " volume=0.8 pitch=1.2"), sounds("receive a"));
        tab.setPingSound("minecraft:ui.toast.in");
        tab.setPingVolume(0f);
        tab.setPingPitch(0.5f);
        // Tab values replace the global ones, and a volume of 0 still prints a sound line.
        assertEquals(List.of("minecraft:ui.toast.in volume=0.0 pitch=0.5"), sounds("receive b"), "0 stays silent");
        tab.setPingUseGlobalConditions(false);
        // Switching to the tab's own conditions, all off, silences it even though the global
        // Always is on.
        assertEquals(0, sounds("receive c").size(), "its own conditions are all off");
        tab.setPingUseGlobalConditions(true);
        // The global switch stops pings even for an enabled tab; the tab's own switch does the
        // same below.
        MultichatClient.CONFIG.pingEnabled = false;
        assertEquals(0, sounds("receive d").size());
        MultichatClient.CONFIG.pingEnabled = true;
        tab.setPingEnabled(false);
        assertEquals(0, sounds("receive e").size());
    }

    @Test
    void previewsOfTheSettingsScreenAndTheTabEditorPlayAtVolumeThenPitch() {
        MultichatClient.CONFIG.pingVolume = 0.3f;
        MultichatClient.CONFIG.pingPitch = 0.7f;
        command("/multichat settings");
        click("Sound Pings");
        toggle("Test Ping Sound");
        for (String node : List.of("▶ Sound Browser", "▶ minecraft", "▶ block", "▶ note_block")) click(node);
        toggle("bell");
        // Both previews are printed during the final click, each at the config's volume 0.3 and
        // pitch 0.7.
        assertEquals(List.of(BELL + " volume=0.3 pitch=0.7", BELL + " volume=0.3 pitch=0.7"), sounds("click 370 342"),
                "the browser pick, then the test toggle with the picked sound");

        ChatTab tab = addTab("Preview");
        // The tab editor's previews use these tab values instead of the global ones.
        tab.setPingVolume(0.4f);
        tab.setPingPitch(1.6f);
        command("/multichat tab edit Preview");
        click("Sound Pings");
        toggle("Test Ping Sound");
        for (String node : List.of("▶ Sound Browser", "▶ minecraft", "▶ ui", "▶ toast")) click(node);
        toggle("in");
        String toast = "minecraft:ui.toast.in volume=0.4 pitch=1.6";
        assertEquals(List.of(toast, toast), sounds("click 370 342"));
        // The sound picked in the browser is stored on the tab.
        assertEquals("minecraft:ui.toast.in", tab.pingSound());
    }
}
