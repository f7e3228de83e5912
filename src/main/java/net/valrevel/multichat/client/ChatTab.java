/*
 * Holds one chat tab's settings together with its runtime state. The settings cover panel
 * assignment, filter rules, difference mode, colours, repeat-collapsing, a message cap, a context
 * prefix and ping options. The runtime state is the message list, collapse tracking, an unread
 * counter and the content mode. Transient collections are created lazily by their accessors, so
 * callers never see null even when a serializer skipped those fields. Several setters turn null or
 * out-of-range input into a default instead of storing it. clearMessages also resets the collapse
 * tracker, so a message arriving after a clear is not counted as a repeat of a cleared one.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.filter.FilterRuleSet;

public class ChatTab {
    /**
     * Tracks the most recent message text and content, how many times it has repeated, and a tick
     * value, so that identical consecutive messages can be collapsed.
     */
    public static class CollapseState {
        private String lastText        = null;
        private LzText lastContent    = null;
        private int    repeat          = 0;
        private int    lastTick        = 0;

        public String lastText() { return lastText; }
        public void setLastText(String v) { lastText = v; }

        public LzText lastContent() { return lastContent; }
        public void setLastContent(LzText v) { lastContent = v; }

        public int repeat() { return repeat; }
        public void setRepeat(int v) { repeat = v; }
        public void incrementRepeat() { repeat++; }

        public int lastTick() { return lastTick; }
        public void setLastTick(int v) { lastTick = v; }

        /**
         * lastTick is left untouched here; only the text, content and repeat count go back to
         * their initial values.
         */
        public void reset() { lastText = null; lastContent = null; repeat = 0; }
    }

    /**
     * Pairs the rendered text shown in the tab with the content it came from and its chat entry.
     */
    public record MessageEntry(LzText rendered, LzText content, LzChatEntry entry) {
        /**
         * Returns a new record that replaces only the rendered text and keeps content and entry,
         * so a re-render does not lose the source message.
         */
        public MessageEntry newRender(LzText rendered) {
            return new MessageEntry(rendered, content, entry);
        }
    }

    private String name;
    private final TabType type;
    /**
     * Assigned once when the tab is constructed and final, so renaming the tab or changing its
     * settings never changes its identity.
     */
    private final UUID tabId = ChatManager.getNextTabId();
    private String apiId = null;
    private boolean playerDeletable = false;

    /** Panels this tab is assigned to. */
    private final Set<Integer> visibleOnPanels = new LinkedHashSet<>();

    // Per-tab filter rules
    private final FilterRuleSet filterRules = new FilterRuleSet();

    // Difference-mode filter
    private boolean differenceMode           = false;
    private int     differenceLayerIndex     = 0;
    private boolean differenceException      = false;
    private boolean differenceInclusion      = false;

    // Unread badge visibility
    private boolean showBadge = true;
    private boolean showTimestamps = false;

    // Per-tab color overrides
    private int tabColor = 0;
    /**
     * Unlike tabColor, this value is stored with all 32 bits, because its setter applies no mask.
     */
    private int msgBgColor = 0;

    // Collapse repeating
    private boolean collapseRepeating      = false;
    private boolean collapseMatchFormatting = false;

    // Message cap
    private int messageCap = 0;

    // Chat-context prefix
    private String  contextPrefix      = "";
    private boolean contextCommandMode = true;

    // Per-tab ping (sound on new message). Disabled by default.
    private boolean pingEnabled              = false;
    /**
     * The numeric ping fields below start at -1, and their setters store any value unchanged, so
     * code that reads them must be ready for negative values.
     */
    private String  pingSound                = "";
    private float   pingVolume               = -1f;
    private float   pingPitch                = -1f;
    /**
     * Defaults to true while every pingCond flag starts false.
     */
    private boolean pingUseGlobalConditions  = true;
    private boolean pingCondAlways           = false;
    private boolean pingCondActiveTab        = false;
    private boolean pingCondUnfocusedTab     = false;
    private boolean pingCondGameUnfocused    = false;
    private boolean pingCondAfk              = false;
    private boolean pingCondRequireSilence   = false;
    private int     pingCooldownSec          = -1;
    private int     pingSilenceThresholdSec  = -1;
    private int     pingAfkThresholdSec      = -1;

    // Runtime state
    private transient List<MessageEntry> messages;
    /**
     * Transient fields are skipped by serialization and may be null afterwards; each has an
     * accessor that substitutes a fresh default.
     */
    private transient CollapseState collapse;
    private transient int unreadCount = 0;

    // Custom tab content mode
    private transient TabMode contentMode = TabMode.ROUTED_MESSAGES;
    private transient List<LzText> customRawLines;

    /**
     * The given panel ids are copied into the LinkedHashSet, so duplicates collapse and the
     * first-seen order is kept. A null collection throws from addAll.
     */
    public ChatTab(String name, TabType type, Collection<Integer> visibleOnPanels) {
        this.name = name;
        this.type = type;
        this.visibleOnPanels.addAll(visibleOnPanels);
    }

    // --- Getters/setters ---
    public String name() { return name; }
    /**
     * Null becomes an empty string here, but the constructor stores whatever name it is given,
     * null included.
     */
    public void setName(String v) { this.name = v != null ? v : ""; }

    public TabType type() { return type; }
    public UUID id() { return tabId; }

    public String apiId() { return apiId; }
    public void setApiId(String v) { this.apiId = v; }

    public boolean playerDeletable() { return playerDeletable; }
    public void setPlayerDeletable(boolean v) { this.playerDeletable = v; }

    /** Whether this tab is a built-in system tab. */
    public boolean isSystemTab() { return type == TabType.ALL || type == TabType.VANILLA || type == TabType.INFO; }

    /**
     * Returns the live set, so adding or removing ids changes this tab's panel assignment
     * directly.
     */
    public Set<Integer> visibleOnPanels() { return visibleOnPanels; }

    public FilterRuleSet filterRules() { return filterRules; }

    /**
     * Created on first use so the transient field can be null after loading.
     */
    public CollapseState collapseState() {
        if (collapse == null) collapse = new CollapseState();
        return collapse;
    }

    public boolean differenceMode() { return differenceMode; }
    public void setDifferenceMode(boolean v) { this.differenceMode = v; }

    public int differenceLayerIndex() { return differenceLayerIndex; }
    public void setDifferenceLayerIndex(int v) { this.differenceLayerIndex = v; }

    public boolean differenceException() { return differenceException; }
    public void setDifferenceException(boolean v) { this.differenceException = v; }

    public boolean differenceInclusion() { return differenceInclusion; }
    public void setDifferenceInclusion(boolean v) { this.differenceInclusion = v; }

    public boolean showBadge() { return showBadge; }
    public void setShowBadge(boolean v) { this.showBadge = v; }

    public boolean showTimestamps() { return showTimestamps; }
    public void setShowTimestamps(boolean v) { this.showTimestamps = v; }

    public int tabColor() { return tabColor; }
    /**
     * Keeps only the low 24 bits and discards any alpha, so 0xFF336699 is stored as 0x336699.
     */
    public void setTabColor(int v) { this.tabColor = v & 0xFFFFFF; }

    public int msgBgColor() { return msgBgColor; }
    public void setMsgBgColor(int v) { this.msgBgColor = v; }

    public boolean collapseRepeating() { return collapseRepeating; }
    public void setCollapseRepeating(boolean v) { this.collapseRepeating = v; }

    public boolean collapseMatchFormatting() { return collapseMatchFormatting; }
    public void setCollapseMatchFormatting(boolean v) { this.collapseMatchFormatting = v; }

    public int messageCap() { return messageCap; }
    /**
     * Negative caps are clamped, so -5 is stored as 0.
     */
    public void setMessageCap(int v) { this.messageCap = Math.max(0, v); }

    public String contextPrefix() { return contextPrefix; }
    public void setContextPrefix(String v) { this.contextPrefix = v != null ? v : ""; }
    public boolean contextCommandMode() { return contextCommandMode; }
    public void setContextCommandMode(boolean v) { this.contextCommandMode = v; }

    // --- Per-tab ping ---
    public boolean pingEnabled() { return pingEnabled; }
    public void setPingEnabled(boolean v) { this.pingEnabled = v; }
    public String pingSound() { return pingSound; }
    public void setPingSound(String v) { this.pingSound = v != null ? v : ""; }
    public float pingVolume() { return pingVolume; }
    public void setPingVolume(float v) { this.pingVolume = v; }
    public float pingPitch() { return pingPitch; }
    public void setPingPitch(float v) { this.pingPitch = v; }
    public boolean pingUseGlobalConditions() { return pingUseGlobalConditions; }
    public void setPingUseGlobalConditions(boolean v) { this.pingUseGlobalConditions = v; }
    public boolean pingCondAlways() { return pingCondAlways; }
    public void setPingCondAlways(boolean v) { this.pingCondAlways = v; }
    public boolean pingCondActiveTab() { return pingCondActiveTab; }
    public void setPingCondActiveTab(boolean v) { this.pingCondActiveTab = v; }
    public boolean pingCondUnfocusedTab() { return pingCondUnfocusedTab; }
    public void setPingCondUnfocusedTab(boolean v) { this.pingCondUnfocusedTab = v; }
    public boolean pingCondGameUnfocused() { return pingCondGameUnfocused; }
    public void setPingCondGameUnfocused(boolean v) { this.pingCondGameUnfocused = v; }
    public boolean pingCondAfk() { return pingCondAfk; }
    public void setPingCondAfk(boolean v) { this.pingCondAfk = v; }
    public boolean pingCondRequireSilence() { return pingCondRequireSilence; }
    public void setPingCondRequireSilence(boolean v) { this.pingCondRequireSilence = v; }
    public int pingCooldownSec() { return pingCooldownSec; }
    public void setPingCooldownSec(int v) { this.pingCooldownSec = v; }
    public int pingSilenceThresholdSec() { return pingSilenceThresholdSec; }
    public void setPingSilenceThresholdSec(int v) { this.pingSilenceThresholdSec = v; }
    public int pingAfkThresholdSec() { return pingAfkThresholdSec; }
    public void setPingAfkThresholdSec(int v) { this.pingAfkThresholdSec = v; }

    // --- Messages ---
    private List<MessageEntry> msgs() {
        // Lazily creating the list means every message method works on a tab whose transient field
        // was never set.
        if (messages == null) messages = new ArrayList<>();
        return messages;
    }
    public List<MessageEntry> messages() { return msgs(); }
    /**
     * Inserting at the front of an ArrayList shifts every existing entry. On an empty list,
     * removeFirst, removeLast and getFirstMessage throw NoSuchElementException.
     */
    public void addFirst(MessageEntry e) { msgs().addFirst(e); }
    public void addLast(MessageEntry e) { msgs().addLast(e); }
    public void removeFirst() { msgs().removeFirst(); }
    public void removeLast() { msgs().removeLast(); }
    public MessageEntry getFirstMessage() { return msgs().getFirst(); }
    public int messageCount() { return msgs().size(); }
    public boolean hasMessages() { return !msgs().isEmpty(); }
    /**
     * The collapse tracker is reset together with the list, so stale last-message data cannot
     * merge a new message into one that was cleared.
     */
    public void clearMessages() { msgs().clear(); collapseState().reset(); }
    /** Rebuilds generated content; tabs whose messages are routed have none. */
    public void rebuildMessages() {}

    // --- Unread ---
    public int unreadCount() { return unreadCount; }
    public boolean hasUnread() { return unreadCount > 0; }
    public void incrementUnread() { unreadCount++; }
    public void clearUnread() { unreadCount = 0; }

    // --- Custom content mode ---
    public TabMode contentMode() {
        // Falls back to ROUTED_MESSAGES when the transient field is null.
        return contentMode != null ? contentMode : TabMode.ROUTED_MESSAGES;
    }
    public void setContentMode(TabMode v) {
        // Null input is stored as ROUTED_MESSAGES, so the field holds a real mode after this call.
        this.contentMode = v != null ? v : TabMode.ROUTED_MESSAGES;
    }
    public List<LzText> customRawLines() {
        if (customRawLines == null) customRawLines = new ArrayList<>();
        return customRawLines;
    }
    public void setCustomRawLines(List<LzText> v) {
        // Copies the given list, so later changes by the caller do not affect the tab. Null yields
        // an empty list rather than null.
        this.customRawLines = v != null ? new ArrayList<>(v) : new ArrayList<>();
    }
}
