/*
 * A chat tab that holds a saved search (query, match mode, case sensitivity, time window and
 * optional source tab) and decides which messages belong in it. matches is the gate for live
 * messages: it checks liveUpdate, then matchesText, then matchesTime, then the source tab's filter
 * rules, and stops at the first one that rejects. The time window is measured against
 * creationTick, which is captured from ChatRenderer.currentTick when the tab is built, so message
 * ages are relative to the moment the search was made. The tab also keeps per-entry collapse
 * counts and a per-panel record of the tab that was active before it, for callers to read and
 * clear.
 */
package net.valrevel.multichat.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.multichat.client.render.ChatRenderer;
import net.valrevel.multichat.client.search.SearchMode;

public class SearchTab extends ChatTab {

    private final String query;
    private final SearchMode searchMode;
    private final boolean caseSensitive;
    /**
     * Set once in the constructor and never updated, so every age computed in matchesTime is
     * measured from the same tick.
     */
    private final int creationTick;
    /**
     * Upper bound on message age, in ticks before creation; 0 means no upper bound.
     */
    private final int timeFromTicks;
    /**
     * Lower bound on message age, in ticks before creation; 0 means no lower bound.
     */
    private final int timeToTicks;
    private final ChatTab sourceTab;   // null = no source tab filter rules applied
    private boolean liveUpdate;
    private boolean collapseIdentical;
    /** Tracks how many identical messages have been collapsed per collapse-eligible entry. */
    private final Map<LzChatEntry, Integer> collapseCounts = new HashMap<>();
    /** Per-panel memory of the tab active just before a search tab was opened. */
    private final Map<Integer, ChatTab> previousTabByPanel = new HashMap<>();

    public SearchTab(String name, String query, SearchMode searchMode, boolean caseSensitive,
                     int timeFromTicks, int timeToTicks, ChatTab sourceTab, boolean liveUpdate,
                     Collection<Integer> visibleOnPanels) {
        super(name, TabType.SEARCH, visibleOnPanels);
        this.query = query;
        this.searchMode = searchMode;
        this.caseSensitive = caseSensitive;
        this.creationTick = ChatRenderer.currentTick;
        this.timeFromTicks = timeFromTicks;
        this.timeToTicks = timeToTicks;
        this.sourceTab = sourceTab;
        this.liveUpdate = liveUpdate;
    }

    public String query() { return query; }
    public SearchMode searchMode() { return searchMode; }
    public boolean caseSensitive() { return caseSensitive; }
    public int creationTick() { return creationTick; }
    public int timeFromTicks() { return timeFromTicks; }
    public int timeToTicks() { return timeToTicks; }
    public ChatTab sourceTab() { return sourceTab; }
    public boolean liveUpdate() { return liveUpdate; }
    public void setLiveUpdate(boolean enabled) { this.liveUpdate = enabled; }
    public boolean collapseIdentical() { return collapseIdentical; }
    public void setCollapseIdentical(boolean collapse) { this.collapseIdentical = collapse; }
    public Map<LzChatEntry, Integer> collapseCounts() { return collapseCounts; }
    public void clearCollapseCounts() { collapseCounts.clear(); }

    public void storePreviousTab(int panelId, ChatTab tab) { previousTabByPanel.put(panelId, tab); }
    /** Returns the tab that was active before the search tab was opened on the given panel, or null. */
    public ChatTab previousTab(int panelId) { return previousTabByPanel.get(panelId); }

    public boolean matchesText(String messageText) {
        // An empty query matches every message in every mode, including REGEX, because this return
        // comes before the switch.
        if (query.isEmpty()) return true;
        // Only WORD and REGEX use these flags; CONTAINS, STARTS_WITH and FUZZY get
        // case-insensitivity by lower-casing both sides instead.
        int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
        return switch (searchMode) {
            case CONTAINS -> {
                if (caseSensitive) yield messageText.contains(query);
                yield messageText.toLowerCase().contains(query.toLowerCase());
            }
            case STARTS_WITH -> {
                if (caseSensitive) yield messageText.startsWith(query);
                yield messageText.toLowerCase().startsWith(query.toLowerCase());
            }
            case WORD -> {
                // The query is quoted so its characters match literally, and the \b boundaries
                // make "cat" match "the cat sat" but not "concatenate". The pattern is recompiled
                // on every call.
                try { yield Pattern.compile("\\b" + Pattern.quote(query) + "\\b", flags).matcher(messageText).find(); }
                catch (Exception ignored) { yield false; }
            }
            // Subsequence match: the query's characters must appear in order, with any gaps
            // between them. For example, "hlo" against "hello" advances qi at h (0), l (2) and o
            // (4), reaches 3 and matches, while "ohl" does not match.
            case FUZZY -> {
                String text = caseSensitive ? messageText : messageText.toLowerCase();
                String q = caseSensitive ? query : query.toLowerCase();
                if (q.isEmpty()) yield true;
                int qi = 0;
                for (int ti = 0; ti < text.length() && qi < q.length(); ti++) {
                    if (text.charAt(ti) == q.charAt(qi)) qi++;
                }
                yield qi == q.length();
            }
            case REGEX -> {
                // An invalid regex yields false instead of throwing, so a malformed query simply
                // shows no matches.
                try { yield Pattern.compile(query, flags).matcher(messageText).find(); }
                catch (Exception ignored) { yield false; }
            }
        };
    }

    public boolean matchesTime(int addedTime) {
        if (timeFromTicks == 0 && timeToTicks == 0) return true;
        // Example with creationTick 1000, timeFromTicks 600 and timeToTicks 100: a message added
        // at 500 has age 500 and passes. One added at 300 has age 700, which is over 600, and is
        // rejected. One added at 950 has age 50, which is under 100, and is also rejected.
        int age = creationTick - addedTime;
        // A negative age means the message arrived after the search was created, so both bounds
        // are skipped for it.
        if (age < 0) return true; // added after tab creation — always eligible
        if (timeFromTicks > 0 && age > timeFromTicks) return false;
        if (timeToTicks > 0 && age < timeToTicks) return false;
        return true;
    }

    /**
     * Returns true if a live message should be echoed to this tab:
     * liveUpdate on, text matches query, time window satisfied, and source tab's filter
     * rules (if any) permit the message.
     */
    public boolean matches(String text, LzMessageIndicator indicator, int messageTime) {
        if (!liveUpdate()) return false;
        if (!matchesText(text)) return false;
        if (!matchesTime(messageTime)) return false;
        // When sourceTab is null this check is skipped, and the message is not limited by any
        // tab's filter rules.
        if (sourceTab() != null && !sourceTab().filterRules().matches(text, indicator)) return false;
        return true;
    }
}
