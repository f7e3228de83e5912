/*
 * Keeps the client's chat state as static data: the list of tabs (starting with an ALL tab and a
 * VANILLA tab), the list of chat panels, and a wall-clock anchor that turns game ticks into
 * timestamps. Incoming messages go through processMessage or addSearchMessageWithCollapse, which
 * render the text and pass it to addNewMessage. addNewMessage then updates every enabled panel's
 * wrapped lines, scroll offset, the shared ChatSelection, the tab's message cap and unread count,
 * and fires the message-added event. refilterTab and refilterSearch rebuild FILTERED and search
 * tabs from a source tab's backlog. initWallTime must run before timestamps show real times.
 */
package net.valrevel.multichat.client;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.valrevel.fabriclib.client.LzChat;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.api.MessageAddedToTabCallback;
import net.valrevel.multichat.client.filter.FilterRule;

import org.jetbrains.annotations.Nullable;

public class ChatManager {
    // ── Context menu state ─────────────────────────────────────────
    public static ChatTab contextTab      = null;
    public static NoteTab activeNoteTab   = null;
    /**
     * The panel currently holding focus.
     */
    public static ChatPanel focusedPanel = null;

    // ── Runtime state ──────────────────────────────────────────────
    private static final List<ChatTab>   tabs   = new ArrayList<>(List.of(
            new ChatTab("All", TabType.ALL, List.of(0, 1)),
            new ChatTab("Vanilla", TabType.VANILLA, List.of(0))
    ));
    /**
     * Holds every panel, enabled or not; most operations go through getAllActivePanels, so
     * disabled panels are skipped and their lines are not updated.
     */
    private static final List<ChatPanel> panels = new ArrayList<>();

    /**
     * A value of -1 means the clock anchor is unset; stampedLines and getPlainTimestamp then
     * produce no timestamp.
     */
    private static long wallTimeStart = -1;
    private static int  tickStart     = 0;

    /**
     * Only the first call takes effect, pairing the current tick with the current wall clock so
     * getWallTime can map any later tick to a time of day.
     */
    public static void initWallTime(int currentTick) {
        if (wallTimeStart < 0) {
            wallTimeStart = System.currentTimeMillis();
            tickStart     = currentTick;
        }
    }

    // ── Message processing ────────────────────────────────────────
    /**
     * @param tab the tab to add this message to
     */
    public static void processMessage(ChatTab tab, int tick, LzText content,
                                      LzMessageIndicator indicator, LzText rawLzText, LzChatEntry entry) {
        // The plain string is what duplicate detection compares, so it ignores formatting unless
        // collapseMatchFormatting also requires the full text objects to be equal.
        String text = rawLzText.mc().getString();

        ChatTab.CollapseState cs = tab.collapseState();
        ChatTab.MessageEntry prev = null;
        LzText rendered;

        // Only consecutive-duplicate collapsing is applied here, and never for the ALL tab.
        // Search tabs use separate collapsing in addSearchMessageWithCollapse.
        if (tab.type() != TabType.ALL && tab.collapseRepeating()
                && text.equals(cs.lastText())
                && (!tab.collapseMatchFormatting()
                || rawLzText.mc().equals(cs.lastContent() != null ? cs.lastContent().mc() : null))) {
            // The tab's first message is the newest one, which is the earlier copy of this repeat;
            // addNewMessage removes it so that only one entry, carrying the updated count,
            // remains.
            prev = tab.messages().isEmpty() ? null : tab.messages().getFirst();
            cs.incrementRepeat();
            cs.setLastTick(tick);
            // lastTick was just set to this tick, so the timestamp shows the latest repeat. If the
            // counter format were "x{count}" and repeat became 3, the text would end in " x3".
            LzText base = tab.showTimestamps() ? stampedText(cs.lastTick(), rawLzText, indicator) : rawLzText;
            rendered = LzText.wrapMc(base.mc().copy()
                    .append(LzText.format(" " + MultichatClient.CONFIG.collapseCounterFormat
                            .replace("{count}", String.valueOf(cs.repeat()))).mc()));
        } else {
            cs.setLastText(text);
            cs.setLastContent(rawLzText);
            cs.setRepeat(1);
            cs.setLastTick(tick);
            // The ALL tab renders the content argument, while other tabs render the raw text; both
            // keep content as the entry's stored content.
            LzText base = (tab.type() == TabType.ALL) ? content : rawLzText;
            rendered = tab.showTimestamps() ? stampedText(tick, base, indicator) : base;
        }

        // prev is null unless this message collapsed into the previous one.
        addNewMessage(tab, new ChatTab.MessageEntry(rendered, content, entry), prev);
    }

    public static void addNewMessage(ChatTab tab, ChatTab.MessageEntry entry) {
        addNewMessage(tab, entry, null);
    }

    public static void addNewMessage(ChatTab tab, ChatTab.MessageEntry entry,
                                     @Nullable ChatTab.MessageEntry prevEntry) {
        // When prevEntry is given it must be the tab's newest message, because removeFirst drops
        // the first entry without checking which one it is.
        if (prevEntry != null) {
            tab.removeFirst();
            for (ChatPanel panel : getAllActivePanels()) {
                panel.removeTabEntry(tab, prevEntry);
            }
        }
        tab.addFirst(entry);

        ChatPanel selP = ChatSelection.getPanel();
        int selDelta = 0;

        for (ChatPanel panel : getAllActivePanels()) {
            // The line-count difference is how many wrapped lines this message took in this panel,
            // which depends on the panel's width.
            int before = panel.tabLineCount(tab);
            panel.addTabMessage(tab, entry);
            int delta = panel.tabLineCount(tab) - before;
            // Shifting a scrolled panel by the new line count keeps the same older lines in view
            // instead of letting them slide up.
            panel.shiftScrollForAdd(tab, delta);
            // The selection follows the panel that holds it, so its shift is 0 when that panel is
            // not enabled.
            if (panel == selP) selDelta = delta;
        }

        ChatSelection.shiftLines(tab, selDelta);

        if (tab.messageCap() > 0) {
            // The map compares keys by reference, so only the exact entry objects being dropped
            // have their lines removed, even if other entries are equal to them.
            IdentityHashMap<LzChatEntry, Boolean> toRemove = new IdentityHashMap<>();
            // Messages are trimmed from the back, the oldest end, until the count equals the cap.
            while (tab.messageCount() > tab.messageCap()) {
                toRemove.put(tab.messages().getLast().entry(), Boolean.TRUE);
                tab.removeLast();
            }
            if (!toRemove.isEmpty()) {
                for (ChatPanel panel : getAllActivePanels()) {
                    List<LzChatLine> lines = panel.getTabLines(tab);
                    if (lines == null) continue;
                    int before = lines.size();
                    lines.removeIf(line -> line.entry() != null && toRemove.containsKey(line.entry()));
                    int linesRemoved = before - lines.size();
                    int scrolled = panel.getScrolledLines(tab);
                    // Panels scrolled at 0 stay pinned to the newest line. The removed lines are the
                    // oldest, so scrolled panels keep their offset, clamped to the lines that remain.
                    if (scrolled > 0 && linesRemoved > 0) {
                        // Example: scrolled 40, 50 lines left, 20 visible gives min(40, 30) = 30;
                        // with 100 lines left the offset stays 40.
                        panel.setScrolledLines(tab, Math.min(scrolled, Math.max(0, lines.size() - panel.resolveLines())));
                    }
                }
                // The selection may have covered lines that were just removed.
                ChatSelection.clampOrClear(tab);
            }
        }

        // Unread counts rise only when no enabled panel is showing this tab.
        if (!isTabActiveInAnyPanel(tab)) {
            tab.incrementUnread();
        }

        if (tab.hasMessages()) {
            // Listeners receive the tab's newest message after trimming, which is the entry just
            // added.
            MessageAddedToTabCallback.EVENT.invoker().onMessageAdded(tab, tab.getFirstMessage());
        }
    }

    /**
     * Re-filters a search tab from its sourceTab's messages and renders
     * using the search tab's own rules (timestamps, collapse).
     *
     * Steps:
     *   1. Clear existing messages & reset rendered lines
     *   2. Pick the source tab (sourceTab, or ALL if none)
     *   3. Apply text search + time filter + source filter rules
     *   4. Render with search tab settings: timestamps, collapse, counter format
     *   5. Rebuild rendered lines in all active panels
     */
    public static void refilterSearch(SearchTab tab) {
        // 1. Clear messages and counter state, reset rendered lines for all active panels
        tab.clearMessages();
        // Collapse counts are rebuilt below, so old counts keyed by entries that may no longer
        // match must not remain.
        tab.clearCollapseCounts();
        for (ChatPanel panel : getAllActivePanels()) {
            panel.clearTabLines(tab);
            // Resetting scroll to 0 keeps each panel showing the newest lines of the rebuilt list.
            panel.setScrolledLines(tab, 0);
        }

        // 2. Get source tab
        ChatTab srcTab = tab.sourceTab() != null ? tab.sourceTab()
                : tabs.stream().filter(t -> t.type() == TabType.ALL).findFirst().orElse(null);
        // With no source messages the tab stays empty and its panels stay cleared.
        if (srcTab == null || !srcTab.hasMessages()) return;

        // 3. Walk source messages (front of the list is the newest)
        List<ChatTab.MessageEntry> source = srcTab.messages();

        // When collapsing, messages with the same plain text are merged across the whole source,
        // not only consecutive ones.
        if (tab.collapseIdentical()) {
            // Non-destructive collapsing: collect all matching messages first,
            // then render each unique text once with count from source tab.
            // Pass-through behavior: if source already collapsed the line, it's one entry.
            // LinkedHashMap preserves insertion order (newest first, as the source is walked front to back).
            LinkedHashMap<String, ChatTab.MessageEntry> newest = new LinkedHashMap<>(); // text -> newest MessageEntry (for rendering base)
            LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();        // text -> total count from source
            for (ChatTab.MessageEntry me : source) {
                // Entries without original content cannot be matched or rendered, so they are
                // skipped.
                if (me.entry().originalContent == null) continue;
                String text = me.entry().originalContent.mc().getString();
                if (!tab.matchesText(text)) continue;
                if (!tab.matchesTime(me.entry().creationTick)) continue;
                String filterText = MultichatClient.CONFIG.normalizeFilterText ? FilterRule.normalizeFilterText(text) : text;
                if (tab.sourceTab() != null && !tab.sourceTab().filterRules().matches(filterText, me.entry().indicator)) continue;
                // Because the source is walked newest first, putIfAbsent keeps the newest
                // occurrence while counts counts all of them. Example: source "a", "b", "a" gives
                // a=2 shown with a counter and b=1 shown plain.
                newest.putIfAbsent(text, me);
                counts.merge(text, 1, Integer::sum);
            }
            // Render: one entry per unique text, newest first (insertion order)
            for (Map.Entry<String, ChatTab.MessageEntry> e : newest.entrySet()) {
                ChatTab.MessageEntry me = e.getValue();
                int count = counts.get(e.getKey());
                LzText base = tab.showTimestamps()
                        ? stampedText(me.entry().creationTick, me.entry().originalContent, me.entry().indicator)
                        : me.entry().originalContent;
                LzText rendered = (count > 1)
                        ? LzText.wrapMc(base.mc().copy().append(LzText.format(
                                " " + MultichatClient.CONFIG.collapseCounterFormat
                                        .replace("{count}", String.valueOf(count))).mc()))
                        : base;
                if (count > 1) {
                    // Stored counts let addSearchMessageWithCollapse continue from this total when
                    // another copy arrives.
                    tab.collapseCounts().put(me.entry(), count);
                }
                // The map iterates newest first, so addLast leaves the tab's list with the newest
                // at the front.
                tab.addLast(me.newRender(rendered));
            }
        } else {
            // Per-message behavior (no collapse — pass-through to source), walked oldest→newest
            for (int i = source.size() - 1; i >= 0; i--) {
                ChatTab.MessageEntry me = source.get(i);
                if (me.entry().originalContent == null) continue;
                String text = me.entry().originalContent.mc().getString();
                if (!tab.matchesText(text)) continue;
                String filterText = MultichatClient.CONFIG.normalizeFilterText ? FilterRule.normalizeFilterText(text) : text;
                if (tab.sourceTab() != null && !tab.sourceTab().filterRules().matches(filterText, me.entry().indicator)) continue;
                if (!tab.matchesTime(me.entry().creationTick)) continue;
                LzText base = tab.showTimestamps()
                        ? stampedText(me.entry().creationTick, me.entry().originalContent, me.entry().indicator)
                        : me.entry().originalContent;
                // No counter is added here; each matching source message gets its own entry.
                tab.addFirst(me.newRender(base));
            }
        }

        // Enforce message cap
        if (tab.messageCap() > 0) {
            while (tab.messageCount() > tab.messageCap()) tab.removeLast();
        }

        // 5. Rebuild rendered lines in all active panels
        for (ChatPanel panel : getAllActivePanels()) {
            // Panels were cleared above, so their lines are made again from the filtered list.
            panel.rebuildTabLines(tab);
        }
    }

    // ── Tab refiltering ────────────────────────────────────────────
    /**
     * Re-derives a FILTERED tab from ALL's master backlog.
     * Walks ALL oldest→newest; respects difference mode.
     */
    public static void refilterTab(ChatTab tab) {
        // Only FILTERED tabs are rebuilt; any other tab type is left unchanged.
        if (tab.type() != TabType.FILTERED) return;

        tab.clearMessages();
        for (ChatPanel panel : getAllActivePanels()) {
            panel.clearTabLines(tab);
            panel.setScrolledLines(tab, 0);
        }

        ChatTab allTab = tabs.stream().filter(t -> t.type() == TabType.ALL).findFirst().orElse(null);
        if (allTab == null || !allTab.hasMessages()) return;

        // A tab marked as a difference exception filters normally even when difference mode is on.
        boolean effectiveDiff = tab.differenceMode() && !tab.differenceException();
        // Other active difference tabs with a higher layer index claim messages first, so any
        // message one of them matches is kept out of this tab.
        List<ChatTab> higherDiffTabs = effectiveDiff
            ? tabs.stream()
                .filter(t -> t != tab && t.type() == TabType.FILTERED
                          && t.differenceMode() && !t.differenceException()
                          && t.differenceLayerIndex() > tab.differenceLayerIndex())
                .toList()
            : List.of();

        String collapseLastText = null;
        LzText collapseLastLzText = null;
        int collapseRepeat = 0;
        List<ChatTab.MessageEntry> all = allTab.messages();
        // The ALL tab's front is its newest message, so counting down from the end replays history
        // in arrival order.
        for (int i = all.size() - 1; i >= 0; i--) {
            ChatTab.MessageEntry src = all.get(i);
            LzText raw = src.entry().originalContent;
            if (raw == null) continue;

            String fullText = raw.mc().getString();
            String filterText = MultichatClient.CONFIG.normalizeFilterText
                ? FilterRule.normalizeFilterText(fullText) : fullText;
            var indicator = src.entry().indicator;

            boolean include;
            if (effectiveDiff) {
                boolean claimedHigher = higherDiffTabs.stream()
                    .anyMatch(t -> t.filterRules().matches(filterText, indicator));
                include = !claimedHigher && tab.filterRules().matches(filterText, indicator);
            } else {
                include = tab.filterRules().matches(filterText, indicator);
            }
            if (!include) continue;

            // Collapsing compares only against the last message included in this tab.
            // collapseLastLzText is set together with collapseLastText, so it is non-null whenever
            // fullText equals that text.
            boolean doCollapse = tab.collapseRepeating()
                    && fullText.equals(collapseLastText)
                    && (!tab.collapseMatchFormatting()
                    || raw.mc().equals(collapseLastLzText.mc()));
            if (doCollapse) {
                collapseRepeat++;
                // The earlier entry is dropped and replaced below by this one with the higher
                // count. Example: three identical messages in a row end as one entry showing 3,
                // stamped with the last one's tick.
                tab.removeFirst();
            } else {
                collapseRepeat = 1;
                collapseLastText = fullText;
                collapseLastLzText = raw;
            }

            LzText base = tab.showTimestamps()
                ? stampedText(src.entry().creationTick, raw, indicator)
                : raw;
            LzText rendered = (collapseRepeat > 1)
                ? LzText.wrapMc(base.mc().copy().append(LzText.format(
                    " " + MultichatClient.CONFIG.collapseCounterFormat
                        .replace("{count}", String.valueOf(collapseRepeat))).mc()))
                : base;
            tab.addFirst(src.newRender(rendered));
        }

        // Entries past the cap are removed from the oldest end before panels rebuild.
        if (tab.messageCap() > 0) {
            while (tab.messageCount() > tab.messageCap()) tab.removeLast();
        }

        // Panels were cleared earlier, so each one rebuilds its lines for the new list.
        for (ChatPanel panel : getAllActivePanels()) {
            panel.rebuildTabLines(tab);
        }
    }

    // ── Search tab identical-message collapsing ────────────────────
    /**
     * Adds a message to a search tab with identical-text collapsing.
     * If the tab has a message with the same text, removes it (all former
     * representatives) and adds the new one, incrementing the counter.
     * This keeps only the most recent instance of each duplicate.
     */
    public static void addSearchMessageWithCollapse(SearchTab st, int tick, LzText content,
                                                     LzMessageIndicator indicator, LzText rawLzText,
                                                     LzChatEntry entry) {
        // Matching uses plain text only, so copies with different formatting are merged.
        String text = rawLzText.mc().getString();

        // Search for existing identical message (by text content)
        ChatTab.MessageEntry existingEntry = null;
        // The first match is the newest stored copy of this text.
        for (ChatTab.MessageEntry me : st.messages()) {
            if (me.entry().originalContent != null
                    && me.entry().originalContent.mc().getString().equals(text)) {
                existingEntry = me;
                break;
            }
        }

        int newCount;
        if (existingEntry != null) {
            LzChatEntry existingLzEntry = existingEntry.entry();
            // An entry with no stored count stands for a single message, so it defaults to 1
            // before adding this one.
            newCount = st.collapseCounts().getOrDefault(existingLzEntry, 1) + 1;

            // Remove from message list
            st.messages().remove(existingEntry);

            // Remove rendered lines from all panels
            for (ChatPanel p : getAllActivePanels()) {
                List<LzChatLine> lines = p.getTabLines(st);
                if (lines == null) continue;

                // Find index of first line belonging to this entry
                int removeStart = -1;
                // The first line of the old entry is found before removal so the scroll fix below
                // knows where the removed block began.
                for (int li = 0; li < lines.size(); li++) {
                    if (lines.get(li).entry() == existingLzEntry) { removeStart = li; break; }
                }

                int before = lines.size();
                lines.removeIf(line -> line.entry() == existingLzEntry);
                int removed = before - lines.size();

                if (removed > 0 && removeStart >= 0) {
                    int scrolled = p.getScrolledLines(st);
                    // Only lines removed below the scroll offset affect the viewport. Example:
                    // scrolled 10, removeStart 4, removed 3 gives overlap min(3, 6) = 3, so the
                    // offset becomes 7.
                    if (scrolled > 0 && removeStart < scrolled) {
                        // Adjust scroll so viewport stays anchored
                        int overlap = Math.min(removed, scrolled - removeStart);
                        p.setScrolledLines(st, Math.max(0, scrolled - overlap));
                    }
                }
            }
            // The count moves to the new entry's key below, so the old key is dropped.
            st.collapseCounts().remove(existingLzEntry);
        } else {
            newCount = 1;
        }

        // Render new message with optional counter suffix
        LzText base = st.showTimestamps()
                ? stampedText(tick, rawLzText, indicator) : rawLzText;
        LzText rendered = (newCount > 1)
                ? LzText.wrapMc(base.mc().copy().append(
                LzText.format(" " + MultichatClient.CONFIG.collapseCounterFormat
                        .replace("{count}", String.valueOf(newCount))).mc()))
                : base;

        ChatTab.MessageEntry newMsg = new ChatTab.MessageEntry(rendered, content, entry);
        // Counts are keyed by the new chat entry so the next duplicate can find the total.
        if (newCount > 1) st.collapseCounts().put(entry, newCount);

        // No previous entry is passed because the old copy was already removed from the list and
        // the panel lines.
        addNewMessage(st, newMsg);
    }

    // ── Refresh / rebuild ──────────────────────────────────────────
    public static void resetForRefresh() {
        // Scroll positions are reset for every tab type except NOTES, then every tab's lines are
        // rebuilt in each enabled panel.
        for (ChatPanel panel : getAllActivePanels()) {
            // Notes tabs keep their scroll position.
            panel.resetScrollPositionsExcept(TabType.NOTES);
            for (ChatTab tab : tabs) {
                panel.rebuildTabLines(tab);
            }
        }
    }

    // ── Timestamps ─────────────────────────────────────────────────
    public static LzText stampedText(int creationTick, LzText originalContent,
                                     @Nullable LzMessageIndicator indicator) {
        // The formatted timestamp and a space are placed before the original content.
        String ts = formatTimestamp(MultichatClient.CONFIG.timestampFormat, getWallTime(creationTick));
        return LzText.empty()
                .append(LzText.format(ts + " "))
                .append(originalContent);
    }

    public static List<LzOrderedText> stampedLines(int creationTick, LzText originalContent,
                                                   @Nullable LzMessageIndicator indicator, int panelWidth) {
        // This is the same icon width plus 6 pixels of padding as getIndicatorWidth, taken off the
        // panel width before wrapping.
        int indicatorW = indicator != null && indicator.hasIcon() ? indicator.iconWidth() + 6 : 0;
        int wrapWidth = panelWidth - indicatorW;
        // Before initWallTime has run there is no clock anchor, so lines wrap without a timestamp.
        if (wallTimeStart < 0) return LzChat.breakLines(originalContent, wrapWidth);
        return LzChat.breakLines(stampedText(creationTick, originalContent, indicator), wrapWidth);
    }

    public static String getPlainTimestamp(int tick) {
        // Returns an empty string while the clock anchor is unset.
        if (wallTimeStart < 0) return "";
        String ts = formatTimestamp(MultichatClient.CONFIG.timestampFormat, getWallTime(tick));
        // Removes each & code followed by a digit or one of the listed letters, leaving only the
        // visible timestamp text.
        return ts.replaceAll("&[0-9a-fklmnorA-FKLMNOR]", "");
    }

    private static LocalTime getWallTime(int addedTick) {
        // Each tick counts as 50 ms. Example: tickStart 100 and addedTick 300 gives 200 ticks,
        // which is 10,000 ms after wallTimeStart; ticks before tickStart give earlier times.
        long millis = wallTimeStart + (long)(addedTick - tickStart) * 50L;
        return Instant.ofEpochMilli(millis)
                .atZone(ZoneId.systemDefault())
                .toLocalTime();
    }

    /**
     * Formats a time with a pattern that may contain &-codes: the codes are removed, the rest is
     * turned into a DateTimeFormatter pattern, and the codes are put back into the output.
     */
    static String formatTimestamp(String fmtWithCodes, LocalTime time) {
        StringBuilder pure = new StringBuilder();
        List<int[]> inserts  = new ArrayList<>();
        for (int i = 0; i < fmtWithCodes.length(); i++) {
            // Each & and the character after it are recorded with their position in the code-free
            // text; a trailing & with nothing after it is kept as a plain character.
            if (fmtWithCodes.charAt(i) == '&' && i + 1 < fmtWithCodes.length()) {
                inserts.add(new int[]{pure.length(), fmtWithCodes.charAt(i + 1)});
                i++;
            } else {
                pure.append(fmtWithCodes.charAt(i));
            }
        }

        // Letters stay as pattern letters and every other character goes inside single quotes as a
        // literal, with a literal quote doubled. Example: "[HH:mm]" becomes "'['HH':'mm']'".
        var pat = new StringBuilder();
        boolean quoted = false;
        for (char c : pure.toString().toCharArray()) {
            boolean isPatternChar = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            if (isPatternChar) {
                if (quoted) { pat.append('\''); quoted = false; }
                pat.append(c);
            } else {
                if (!quoted) { pat.append('\''); quoted = true; }
                if (c == '\'') pat.append('\'');
                pat.append(c);
            }
        }
        if (quoted) pat.append('\'');

        String formatted;
        try {
            // A pattern that DateTimeFormatter rejects gives "??" instead of an exception.
            formatted = DateTimeFormatter.ofPattern(pat.toString()).format(time);
        } catch (Exception e) {
            return "??";
        }

        var result = new StringBuilder(formatted);
        int offset = 0;
        for (int[] ins : inserts) {
            // Positions are counted in the code-free format text and grow by 2 for each code
            // already inserted. They fall where expected only when each field prints as many
            // characters as its letters, and Math.min keeps any insert inside the string. Example:
            // "&7HH:mm" at 14:05 gives "&714:05".
            int pos = Math.min(ins[0] + offset, result.length());
            result.insert(pos, "&" + (char) ins[1]);
            offset += 2;
        }
        return result.toString();
    }

    // ── Lookup helpers ─────────────────────────────────────────────
    public static boolean isTabActiveInAnyPanel(ChatTab tab) {
        for (ChatPanel panel : getAllActivePanels()) {
            // Counts only the tab each enabled panel currently shows, not tabs merely listed on
            // it.
            if (panel.getActiveTab() == tab) return true;
        }
        return false;
    }

    public static boolean isTabInAnyEnabledPanel(ChatTab tab) {
        for (ChatPanel panel : getAllActivePanels()) {
            // Checks whether the tab is listed for any enabled panel's id, whether or not it is
            // the active tab there.
            if (tab.visibleOnPanels().contains(panel.id())) return true;
        }
        return false;
    }

    /**
     * The list has one entry per enabled panel that has an active tab, so a tab shown in two
     * panels appears twice.
     */
    public static List<ChatTab> getAllActivePanelsTabs() {
        List<ChatTab> list = new ArrayList<>();
        for (ChatPanel panel : getAllActivePanels()) {
            if (panel.getActiveTab() != null) list.add(panel.getActiveTab());
        }
        return list;
    }

    /**
     * Builds a new list on each call, containing only panels whose isEnabled returns true.
     */
    public static List<ChatPanel> getAllActivePanels() {
        List<ChatPanel> list = new ArrayList<>();
        for (ChatPanel panel : panels) {
            if (panel.isEnabled()) list.add(panel);
        }
        return list;
    }

    /** Returns the first panel, or null if no panels exist. */
    public static @Nullable ChatPanel primaryPanel() {
        // The first panel is returned even when it is disabled.
        return panels.isEmpty() ? null : panels.getFirst();
    }

    public static List<ChatPanel> getAllPanels() {
        // Returns the backing list itself, so changes made by callers change the manager's panels.
        return panels;
    }

    public static List<ChatTab> getTabs() {
        // Returns the backing tab list itself, which refilterTab and refilterSearch also search
        // for the ALL tab.
        return tabs;
    }

    public static UUID getNextTabId() {
        // Each call returns a new random UUID.
        return UUID.randomUUID();
    }

    /**
     * Returns the pixel width taken by the indicator icon plus padding,
     * or 0 if there is no icon.
     */
    public static int getIndicatorWidth(@Nullable LzMessageIndicator indicator) {
        // The 6 pixels of padding match the width that stampedLines takes off before wrapping.
        return (indicator != null && indicator.hasIcon()) ? (indicator.iconWidth() + 6) : 0;
    }
}
