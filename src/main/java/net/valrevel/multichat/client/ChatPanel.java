/*
 * ChatPanel holds one chat panel's position, size, appearance and tab-selection state, plus caches
 * of wrapped chat lines for each tab, keyed by tab UUID. wrapEntryInto breaks a message to the
 * panel width and prepends the pieces, so index 0 of every cache is the newest line; the add,
 * remove and rebuild methods keep those caches in step with each tab's messages. Each resolve
 * method returns the vanilla chat setting when the panel is primary or its own value is unset, and
 * the layout methods combine these into offsets and heights. Transient fields hold runtime-only
 * state such as caches, scroll positions and the resolved active tab.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.valrevel.fabriclib.client.LzChat;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.client.LzOptions;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.fabriclib.text.LzText;

public class ChatPanel {

    /**
     * LEFT places the panel at the margin, RIGHT aligns its right edge to the window minus the
     * margin, and CUSTOM uses customX and customY as window fractions; a primary panel ignores the
     * CUSTOM position.
     */
    public enum Anchor {
        LEFT,
        RIGHT,
        CUSTOM
    }

    // --- Basic / identity ---
    private Anchor anchor = Anchor.LEFT;
    private boolean primary = false;
    private int id = 0;
    private String name = "";
    /**
     * Wrapped lines of normal tabs, newest first; code goes through tabLines(), which creates the
     * map on first use, because the transient field can be null.
     */
    private transient Map<UUID, List<LzChatLine>> tabLines;
    /**
     * Filled only from a tab's custom raw lines, and read by getTabLines for CUSTOM_CONTENT tabs.
     */
    private transient Map<UUID, List<LzChatLine>> customTabLines;
    private int margin = 0;
    /**
     * Despite its name this is an index into getVisibleTabs(), which getActiveTab re-syncs with
     * activeTab.
     */
    private int activeTabId = 0;
    /**
     * The cached tab object lets the selection follow a tab when tabs are reordered, instead of
     * staying on an index.
     */
    private transient ChatTab activeTab = null;

    // --- Display ---
    private boolean enabled = false;
    private boolean showOnlyWhenFocused = false;
    private boolean showBadges = true;
    private boolean showTabs = true;
    private boolean tabsAtTop = false;
    private transient int tabScrollOffset = 0;
    private transient int tabLastRendered = -1;
    private transient boolean pendingScrollIntoView = false;
    private transient int tabFlashTick = -1000;

    // --- Custom-only lays ---
    private float customX = 0.0f;
    private float customY = 0.0f;
    /**
     * Values of zero or below mean the vanilla chat width is used, as with customHeightLines and
     * customScale below.
     */
    private int customWidth = -1;
    private int customHeightLines = -1;
    // Unfocused height (<= 0 = vanilla visible line count)
    private int customUnfocusedHeightLines = -1;
    // When true, unfocused uses this panel's focused size (no snap to vanilla)
    private boolean lockUnfocusedToFocused = true;
    private float customScale = -1.0f;

    // --- Appearance ---
    private int bgColor = 0x000000;
    // < 0 means inherit from chat settings
    private double customBgOpacity = -1.0;
    private double customChatOpacity = -1.0;
    private double tabBgOpacity = -1.0;
    private double tabFgOpacity = -1.0;

    // --- Panel context ---
    private transient ChatTab panelContextTab = null;
    /**
     * Persisted twin of the transient panelContextTab, kept in sync by setPanelContextTab.
     */
    private UUID panelContextTabId = null;
    private boolean useActiveTabContext = false;

    /**
     * Keyed by tab object rather than UUID; a missing entry reads as 0, meaning scrolled to the
     * bottom.
     */
    private transient Map<ChatTab, Integer> scrollPositions;

    // --- Panel Basic / identity ---
    public Anchor anchor() { return anchor; }
    public void setAnchor(Anchor v) { this.anchor = v; }
    public boolean primary() { return primary; }
    public void setPrimary(boolean v) { this.primary = v; }
    public int id() { return id; }
    public void setId(int v) { this.id = v; }
    public String name() { return name; }
    public void setName(String v) { this.name = v != null ? v : ""; }
    public int margin() { return margin; }
    public void setMargin(int v) { this.margin = v; }

    private Map<UUID, List<LzChatLine>> tabLines() {
        if (tabLines == null) tabLines = new HashMap<>();
        return tabLines;
    }

    private Map<UUID, List<LzChatLine>> customTabLines() {
        if (customTabLines == null) customTabLines = new HashMap<>();
        return customTabLines;
    }

    private Map<ChatTab, Integer> scrollPositions() {
        if (scrollPositions == null) scrollPositions = new HashMap<>();
        return scrollPositions;
    }

    // --- Panel line management ---

    private void wrapEntryInto(List<LzChatLine> panelLines, ChatTab.MessageEntry entry) {
        // Usable width is the panel width minus the indicator's width, so text never runs under
        // the indicator; a null indicator is passed through wrapNullable.
        int width = resolveWidth()
                - ChatManager.getIndicatorWidth(
                LzMessageIndicator.wrapNullable(entry.entry().indicator != null ? entry.entry().indicator.mc() : null));
        List<LzOrderedText> lines = LzChat.breakLines(LzText.wrapMc(entry.rendered().mc()), width);
        // One parent message is shared by every wrapped line of the entry.
        GuiMessage parent = new GuiMessage(entry.entry().creationTick, entry.rendered().mc(), null, GuiMessageSource.SYSTEM_CLIENT, entry.entry().indicator != null ? entry.entry().indicator.mc() : null);
        // Prepending the pieces in order reverses them: pieces A, B, C give [C, B, A, ...older],
        // and only C, now the lowest index of this entry, is flagged as its end.
        for (int i = 0; i < lines.size(); i++) {
            boolean endOfEntry = (i == lines.size() - 1);
            panelLines.addFirst(LzChatLine.create(parent, lines.get(i), endOfEntry, entry.entry()));
        }
    }

    public void addTabMessage(ChatTab tab, ChatTab.MessageEntry entry) {
        // The list is created by the first message of a tab; each new message goes to the front.
        wrapEntryInto(tabLines().computeIfAbsent(tab.id(), k -> new ArrayList<>()), entry);
    }

    public void removeTabEntry(ChatTab tab, ChatTab.MessageEntry entry) {
        List<LzChatLine> panelLines = tabLines().get(tab.id());
        if (panelLines == null) return;
        // Matches by entry identity, so every wrapped line of that one entry is dropped.
        panelLines.removeIf(line -> line.entry() == entry.entry());
    }

    public void clearTabLines(ChatTab tab) {
        tabLines().remove(tab.id());
    }

    public void rebuildTabLines(ChatTab tab) {
        List<LzChatLine> panelLines = new ArrayList<>();
        tabLines().put(tab.id(), panelLines);
        List<ChatTab.MessageEntry> entries = tab.messages();
        // Walks from the last index back to the first while prepending, so entry 0's lines end up
        // at the front, the same order addTabMessage produces.
        for (int i = entries.size() - 1; i >= 0; i--) {
            wrapEntryInto(panelLines, entries.get(i));
        }

        List<LzText> raw = tab.customRawLines();
        // With no raw lines the existing custom cache for this tab is left as it was.
        if (!raw.isEmpty()) {
            List<LzChatLine> customLines = new ArrayList<>();
            customTabLines().put(tab.id(), customLines);
            for (int i = raw.size() - 1; i >= 0; i--) {
                LzText text = raw.get(i);
                // Raw lines get a synthetic entry with tick 0 and no indicator, so they wrap at
                // the full panel width.
                LzChatEntry synth = new LzChatEntry(0, text, null);
                wrapEntryInto(customLines, new ChatTab.MessageEntry(text, text, synth));
            }
        }
    }

    public void setCustomTabLines(ChatTab tab, List<LzText> rawLines, boolean resetScroll) {
        List<LzChatLine> customLines = new ArrayList<>();
        customTabLines().put(tab.id(), customLines);
        for (int i = rawLines.size() - 1; i >= 0; i--) {
            LzText text = rawLines.get(i);
            LzChatEntry synth = new LzChatEntry(0, text, null);
            wrapEntryInto(customLines, new ChatTab.MessageEntry(text, text, synth));
        }
        // Resetting sets the scroll position to 0, the bottom of the tab.
        if (resetScroll) setScrolledLines(tab, 0);
    }

    public void rebuildAllTabLines() {
        for (ChatTab tab : ChatManager.getTabs()) {
            rebuildTabLines(tab);
        }
    }

    // --- Panel display ---
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean v) { this.enabled = v; }
    public boolean showOnlyWhenFocused() { return showOnlyWhenFocused; }
    public void setShowOnlyWhenFocused(boolean v) { this.showOnlyWhenFocused = v; }
    public boolean showBadges() { return showBadges; }
    public void setShowBadges(boolean v) { this.showBadges = v; }
    public boolean showTabs() { return showTabs; }
    public void setShowTabs(boolean v) { this.showTabs = v; }
    public boolean tabsAtTop() { return tabsAtTop; }
    public void setTabsAtTop(boolean v) { this.tabsAtTop = v; }
    public int tabScrollOffset() { return tabScrollOffset; }
    public void setTabScrollOffset(int v) { this.tabScrollOffset = v; }
    public int tabLastRendered() { return tabLastRendered; }
    public void setTabLastRendered(int v) { this.tabLastRendered = v; }
    public int tabFlashTick() { return tabFlashTick; }
    /** Records the tick at which this panel's tab bar starts a brief highlight. */
    public void flash(int currentTick) { this.tabFlashTick = currentTick; }

    // --- Custom-only lays ---
    public float customX() { return customX; }
    public void setCustomX(float v) { this.customX = v; }
    public float customY() { return customY; }
    public void setCustomY(float v) { this.customY = v; }
    public int customWidth() { return customWidth; }
    /**
     * Wrapping depends on width, so every tab's cache is rebuilt when it changes.
     */
    public void setCustomWidth(int v) { this.customWidth = v; rebuildAllTabLines(); }
    public int customHeightLines() { return customHeightLines; }
    public void setCustomHeightLines(int v) { this.customHeightLines = v; }
    public int customUnfocusedHeightLines() { return customUnfocusedHeightLines; }
    public void setCustomUnfocusedHeightLines(int v) { this.customUnfocusedHeightLines = v; }
    public boolean lockUnfocusedToFocused() { return lockUnfocusedToFocused; }
    public void setLockUnfocusedToFocused(boolean v) { this.lockUnfocusedToFocused = v; }
    public float customScale() { return customScale; }
    public void setCustomScale(float v) { this.customScale = v; }

    // --- Appearance ---
    public int bgColor() { return bgColor; }
    /**
     * Only the RGB bits are kept; any alpha byte is masked off.
     */
    public void setBgColor(int v) { this.bgColor = v & 0xFFFFFF; }
    public double customBgOpacity() { return customBgOpacity; }
    public void setCustomBgOpacity(double v) { this.customBgOpacity = v; }
    public double customChatOpacity() { return customChatOpacity; }
    public void setCustomChatOpacity(double v) { this.customChatOpacity = v; }
    public double tabBgOpacity() { return tabBgOpacity; }
    public void setTabBgOpacity(double v) { this.tabBgOpacity = v; }
    public double tabFgOpacity() { return tabFgOpacity; }
    public void setTabFgOpacity(double v) { this.tabFgOpacity = v; }

    // --- Panel context ---
    public ChatTab panelContextTab() { return panelContextTab; }
    /** Sets the context tab and its persisted id ({@code null} clears both). */
    public void setPanelContextTab(ChatTab v) {
        this.panelContextTab = v;
        this.panelContextTabId = v != null ? v.id() : null;
    }
    /** Persisted id of the context tab. */
    public UUID panelContextTabId() { return panelContextTabId; }
    public boolean useActiveTabContext() { return useActiveTabContext; }
    public void setUseActiveTabContext(boolean v) { this.useActiveTabContext = v; }

    public ChatTab resolveContextTab() {
        // When enabled, the active tab overrides the stored context tab.
        if (useActiveTabContext) return getActiveTab();
        return panelContextTab;
    }

    /** Whether this panel should be drawn given chat focus state. */
    public boolean isVisibleInChat(boolean chatFocused) {
        // Enabled with showOnlyWhenFocused set gives true only while chat is focused; a disabled
        // panel is never visible.
        return enabled && (!showOnlyWhenFocused || chatFocused);
    }

    public float resolveScale() {
        if (primary || customScale <= 0) {
            return (float) LzChat.chatScale();
        }
        return customScale;
    }

    public int resolveWidth() {
        float scale = resolveScale();
        if (primary || customWidth <= 0) {
            // Converts the vanilla chat width to panel units, rounding up: width 320 at scale 0.5
            // gives 640; a custom width is used as-is.
            return LzMath.ceil(LzChat.chatWidth() / scale);
        }
        return customWidth;
    }

    /** Focused-state height in lines. */
    public int resolveFocusedLines() {
        if (!primary && customHeightLines > 0) {
            return customHeightLines;
        }
        // Applies the formula h * 160 + 20 px: with h = 1.0 that is 180 px, and a 9 px line height
        // gives 20 lines; the result is never below 1.
        double h = LzClient.mc().options.chatHeightFocused().get();
        int heightPx = (int) (h * 160.0 + 20.0);
        return Math.max(1, heightPx / resolveLineHeight());
    }

    /** Focus-aware height in lines; lock falls back to the focused size. */
    public int resolveLines() { return resolveLines(true); }
    public int resolveLines(boolean focused) {
        // Focused, or unfocused with the lock on, uses the focused size; otherwise the custom
        // unfocused height applies, then the vanilla visible line count.
        if (focused || lockUnfocusedToFocused) {
            return resolveFocusedLines();
        }
        if (customUnfocusedHeightLines > 0) {
            return customUnfocusedHeightLines;
        }
        return LzChat.visibleLineCount();
    }

    public int resolveLineHeight() {
        if (primary || customScale <= 0) {
            return LzChat.chatLineHeight();
        }
        // Scales line height relative to chat scale: base 9 at chat scale 1.0 with customScale 0.5
        // gives round(4.5) = 5.
        return Math.round(LzChat.chatLineHeight() * customScale / (float) LzChat.chatScale());
    }

    public double resolveBgOpacity() {
        if (primary || customBgOpacity < 0) {
            return LzOptions.textBackgroundOpacity();
        }
        return customBgOpacity;
    }

    public double resolveChatOpacity() {
        if (primary || customChatOpacity < 0) {
            // Lifts the vanilla opacity so it never drops below 0.1: an option of 0.5 gives 0.55,
            // and 1.0 stays 1.0.
            return LzOptions.chatOpacity() * 0.9 + 0.1;
        }
        return customChatOpacity;
    }

    // --- Panel tab management ---

    public List<ChatTab> getVisibleTabs() {
        // Keeps the order of ChatManager's tab list, keeping the tabs that list this panel's id.
        return ChatManager.getTabs().stream()
                .filter(t -> t.visibleOnPanels().contains(id))
                .toList();
    }

    public ChatTab getActiveTab() {
        List<ChatTab> visible = getVisibleTabs();
        if (visible.isEmpty()) {
            activeTab = null;
            return null;
        }
        // Re-resolve so reordering keeps this panel's selection attached to the same tab.
        if (activeTab != null) {
            int idx = visible.indexOf(activeTab);
            if (idx >= 0) {
                activeTabId = idx;
                return activeTab;
            }
        }
        // A stored index past the end, after tabs were hidden, falls back to the first visible
        // tab.
        if (activeTabId >= visible.size()) activeTabId = 0;
        activeTab = visible.get(activeTabId);
        return activeTab;
    }

    public int activeTabIndex() {
        return activeTabId;
    }

    public void setActiveTabId(int index) {
        List<ChatTab> visible = getVisibleTabs();
        if (visible.isEmpty()) {
            activeTabId = 0;
            activeTab = null;
            return;
        }
        // Clamps into range: index 7 with 3 visible tabs selects index 2, and a negative index
        // selects 0.
        activeTabId = Math.max(0, Math.min(index, visible.size() - 1));
        activeTab = visible.get(activeTabId);
    }

    public int getScrolledLines(ChatTab tab) {
        return scrollPositions().getOrDefault(tab, 0);
    }

    public void setScrolledLines(ChatTab tab, int lines) {
        scrollPositions().put(tab, lines);
    }

    public void resetScrollPositions() {
        scrollPositions().clear();
    }

    public void resetScrollPositionsExcept(TabType keep) {
        // Drops saved positions for every tab whose type differs from keep.
        scrollPositions().keySet().removeIf(t -> t.type() != keep);
    }

    public List<LzChatLine> getTabLines(ChatTab tab) {
        if (tab.contentMode() == TabMode.CUSTOM_CONTENT) {
            // Returns null when no cache has been built for the tab.
            return customTabLines().get(tab.id());
        }
        return tabLines().get(tab.id());
    }

    public int tabLineCount(ChatTab tab) {
        // Counts only the normal cache, even for a tab in custom-content mode.
        List<LzChatLine> lines = tabLines().get(tab.id());
        return lines == null ? 0 : lines.size();
    }

    /** Compensate the scroll offset for newly wrapped lines so pushes don't walk the view. */
    public void shiftScrollForAdd(ChatTab tab, int delta) {
        // Custom-content tabs are skipped because their lines are replaced wholesale rather than
        // pushed.
        if (delta == 0 || tab.contentMode() == TabMode.CUSTOM_CONTENT) return;
        boolean freeze = MultichatClient.CONFIG.selectionFreezeChat
                && ChatSelection.isSelecting()
                && ChatSelection.getPanel() == this
                && getActiveTab() == tab;
        int scrolled = getScrolledLines(tab);
        // At the bottom (0) the view follows new lines unless a selection on this panel's active
        // tab freezes it; otherwise the offset grows, e.g. 5 scrolled plus 3 new lines gives 8, so
        // the same lines stay in view.
        if (scrolled > 0 || freeze) {
            setScrolledLines(tab, Math.max(0, scrolled + delta));
        }
    }

    public void scrollActiveTabIntoView() {
        // Sets the same flag as deferScrollActiveTabIntoView; both take effect only when the flag
        // is consumed.
        pendingScrollIntoView = true;
    }

    /** Marks the active tab to be scrolled into view once the pending flag is consumed. */
    public void deferScrollActiveTabIntoView() {
        pendingScrollIntoView = true;
    }

    /**
     * Returns true once per request, then clears the flag so the scroll runs a single time.
     */
    public boolean consumePendingScrollIntoView() {
        if (!pendingScrollIntoView) return false;
        pendingScrollIntoView = false;
        return true;
    }

    public int resolveTopY(int windowHeight) {
        if (primary || anchor != Anchor.CUSTOM) {
            // Default top sits 40 px above the window bottom in panel units: height 480 at scale
            // 2.0 gives 220.
            return LzMath.floor((windowHeight - 40) / resolveScale());
        }
        // Adds half the panel's pixel height minus 5 to the customY position, so customY marks
        // roughly the vertical centre: 0.5 of 400 at scale 1 with 10 lines of 9 gives 200 + 45 - 5
        // = 240.
        return (int) (customY * windowHeight / resolveScale() + (resolveLines() * resolveLineHeight() / 2.0f) - 5.0f);
    }

    public int computeXOffset(int scaledWindowWidth) {
        return switch (anchor) {
            // Centres the panel on customX: 0.5 of width 480 at scale 1 with a 320-wide panel
            // gives 240 - 160 - 4 = 76.
            case CUSTOM -> !primary
                    ? (int) (customX * scaledWindowWidth / resolveScale() - resolveWidth() / 2.0f - 4.0f)
                    : margin;
            // The right edge lands 12 units plus the margin inside the scaled window width.
            case RIGHT -> Math.round(scaledWindowWidth / resolveScale()) - resolveWidth() - 12 - margin;
            default -> margin;
        };
    }
}
