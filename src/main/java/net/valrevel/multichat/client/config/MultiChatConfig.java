package net.valrevel.multichat.client.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.valrevel.fabriclib.config.LzConfig;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.search.SearchMode;

import org.lwjgl.glfw.GLFW;

/**
 * Persisted settings. LzConfig is assumed to store the public fields under directory(), so
 * renaming a field changes its saved key.
 */
public class MultiChatConfig extends LzConfig {

    @Override public String directory() { return "config/multichat"; }

    public List<ChatPanel> panels = new ArrayList<>();
    public List<ChatTab> tabs = new ArrayList<>();
    public List<NoteTab> noteTabs = new ArrayList<>();
    public UUID activeNoteTabId = null;

    /** When true, the info tab is shown on Panel 2. */
    public boolean infoTabOnPanel2 = true;

    /** Alpha override for tab bar backgrounds. -1 = use default. 0.0–1.0 otherwise. */
    public double tabBgOpacity = -1.0;
    /** Alpha override for active (foreground) tab backgrounds. -1 = use default. 0.0–1.0 otherwise. */
    public double tabFgOpacity = -1.0;

    /** Disables all custom MultiChat UI, leaving vanilla chat untouched. */
    public boolean modDisabled = false;
    /** When true, message text is normalized before being matched against tab filters. */
    public boolean normalizeFilterText = false;

    /** When true, type indicators are shown on messages in the chat. */
    public boolean showIndicators = true;

    /** When true, cursor shape changes on hover (hand for tabs, I-beam for selectable text). */
    public boolean cursorChangingEnabled = true;

    /** Master toggle for text selection (click-drag highlight + Ctrl+C copy). */
    public boolean selectionEnabled = true;

    /** When true, the chat is frozen while text is being selected. */
    public boolean selectionFreezeChat = true;

    /** When true, holding Ctrl forces text selection instead of link/tab clicks. */
    public boolean selectionCtrlSkipsClicks = true;

    /** Master toggle for double-click word and name selection. */
    public boolean doubleClickSelectEnabled = true;

    /** When true, clicking a username selects just the name. */
    public boolean doubleClickNameSelect = true;

    /** When true, chat selection/copy/search uses the original unfiltered message text. */
    public boolean selectionUsesOriginalText = true;

    /** Format string for chat timestamps. Supports & color and format codes. */
    public String timestampFormat = "&d[&6HH&d:&6mm&d:&6ss&d]";

    /** Format string for collapse counter badge. Supports {count} and & color/format codes. */
    public String collapseCounterFormat = "&e(x{count})";

    /** Use arrow keys to cycle tabs on the focused panel. */
    public boolean arrowKeySwitchTabs = true;

    /** Briefly flash a highlight on the newly active tab when arrow keys change tabs. */
    public boolean flashOnTabSwitch = false;

    /** Briefly flash a highlight on the newly active tab when it is switched with the mouse. */
    public boolean flashOnMouseTabSwitch = false;

    /** When a panel switches its active tab on click, make that panel focused. */
    public boolean switchFocusedPanelOnTabClick = true;

    /** When true, the newly focused panel flashes when it receives focus. */
    public boolean flashOnPanelFocus = true;

    /** Show the active context above the chat input bar. */
    public boolean showContextDisplay = true;

    /** When true, panels with a context tab set auto-activate that tab when focused via Ctrl+Arrow. */
    public boolean panelContextEnabled = true;

    /** When true, messages sent by other mods via the MultiChat API appear in chat. When false they are silently ignored. */
    public boolean logApiMessages = true;

    /**
     * An empty name or template is the default for a new entry. The template may contain
     * {selected}, as in the default action.
     */
    public static class QuickActionConfig {
        public String name = "";
        public String template = "";
    }

    /** When true, dispatched commands are also pasted into the chat input for review before sending. */
    public boolean quickActionPasteToChat = false;

    /** When true, the quick action keybind overlay is enabled. */
    public boolean quickActionKeybindEnabled = true;

    /** GLFW key code that opens the quick action overlay (default: Q). */
    public int quickActionKeybindKey = GLFW.GLFW_KEY_Q;

    /** When true, Ctrl must also be held to open the quick action overlay. */
    public boolean quickActionKeybindRequireCtrl = true;

    /**
     * Built fresh for each instance so config objects never share one mutable list.
     */
    public List<QuickActionConfig> quickActions = newDefaultQuickActions();

    private static List<QuickActionConfig> newDefaultQuickActions() {
        List<QuickActionConfig> list = new ArrayList<>();
        QuickActionConfig def = new QuickActionConfig();
        def.name = "Tell Hello";
        def.template = "/tell {selected} Hello";
        list.add(def);
        return list;
    }

    /** When true, the search overlay keybind (default Ctrl+F) is active. */
    public boolean searchKeybindEnabled = true;
    /** GLFW key code for the search overlay (default: F). */
    public int searchKeybindKey = GLFW.GLFW_KEY_F;
    /** When true, Ctrl must also be held to open the search overlay. */
    public boolean searchKeybindRequireCtrl = true;

    /**
     * Defaults applied to a newly opened search.
     */
    public SearchMode searchDefaultMode = SearchMode.CONTAINS;
    public boolean searchDefaultCase = false;
    public boolean searchDefaultLive = true;
    public boolean searchDefaultBadge = false;
    public boolean searchDefaultTimestamps = true;
    public boolean searchDefaultCollapseIdentical = false;

    /** When false, all ping sound alerts are suppressed globally. */
    public boolean pingEnabled = true;

    /** Vanilla SoundEvent Identifier string for the sound to play on a matched ping rule. */
    public String pingSound = "minecraft:entity.experience_orb.pickup";
    /** Volume multiplier for the ping sound. Range: 0.0–2.0. */
    public float pingVolume = 1.0F;
    /** Pitch multiplier for the ping sound. Range: 0.5–2.0. */
    public float pingPitch = 1.0F;

    // ── Global ping conditions ────────────────────────────────────────────────
    /** Play the ping sound on every matched message regardless of any conditions. */
    public boolean pingCondAlways = false;
    /** Play the ping sound only when the message's tab is the focused tab. */
    public boolean pingCondActiveTab = false;
    /** Play the ping sound when the message's tab is not the focused tab. Default on. */
    public boolean pingCondUnfocusedTab = true;
    /** Play the ping sound when the game window itself is not focused. */
    public boolean pingCondGameUnfocused = false;
    /** Play the ping sound when the player is idle/AFK. */
    public boolean pingCondAfk = false;
    /** Play the ping sound only when no keyboard/mouse input has been detected in the last
     *  {@link #pingSilenceThresholdSec} seconds — i.e. the user is not actively typing or clicking. */
    public boolean pingCondRequireSilence = false;

    /** Minimum seconds between ping sounds. */
    public int pingCooldownSec = 2;
    /** When {@link #pingCondRequireSilence} is on, play only if the player has been silent
     *  for this many seconds — i.e. no typing or mouse input detected. */
    public int pingSilenceThresholdSec = 30;
    /** When {@link #pingCondAfk} is on, play only if the player has been idle for this many seconds. */
    public int pingAfkThresholdSec = 120;

    // ── Hidden context menu items ──────────────────────────────────────────────
    /** Labels of context-menu items that are hidden from the visible menu. */
    public Set<String> hiddenContextMenuItems = new HashSet<>();

    /** Clamps opacity to a 0–100 integer. Negative (disabled) → -1. */
    public static int pct(double v) { return v < 0 ? -1 : Math.min(100, Math.max(0, (int) Math.round(v * 100))); }
    /**
     * Float overload with the same mapping as the double version. A negative value means unset and
     * gives -1; otherwise the value is clamped, e.g. 0.456 gives 46 and 1.3 gives 100.
     */
    public static int pct(float v)  { return v < 0 ? -1 : Math.min(100, Math.max(0, Math.round(v * 100))); }

    /** Converts a percent value back to a 0.0–1.0 double, or -1 if negative. */
    public static double fromPct(int v) { return v < 0 ? -1.0 : v / 100.0; }

    /** Clamps pingVolume to a 0–200 integer that maps to 0.0–2.0. */
    public static int pingVolPct(float v) { return v < 0 ? -1 : Math.min(200, Math.max(0, Math.round(v * 100))); }
    /** Converts a 0–200 percent value back to a 0.0–2.0 float. */
    public static float fromPingVolPct(int v) { return v < 0 ? -1f : v / 100f; }

    /** Clamps pingPitch to a 50–200 integer that maps to 0.5–2.0. */
    public static int pingPitchPct(float v) { return v < 0 ? -1 : Math.min(200, Math.max(50, Math.round(v * 100))); }
    /** Converts a 50–200 percent value back to a 0.5–2.0 float. */
    public static float fromPingPitchPct(int v) { return v < 0 ? -1f : v / 100f; }
}
