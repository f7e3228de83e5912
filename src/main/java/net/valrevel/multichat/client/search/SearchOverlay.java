/*
 * Collects a query, a time window and a set of display toggles for a new search tab, seeding the
 * toggles from the configured defaults. init() places the widgets and lzRenderBackground()
 * recomputes the same geometry to draw the panel and labels, so offsets changed in one must change
 * in the other. Create Search or Enter builds the tab in createSearch(), which drops any existing
 * search tabs, registers the new one, switches the first enabled panel that shows it and then
 * returns to the parent screen. Cancel or Escape returns without changes.
 */
package net.valrevel.multichat.client.search;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.client.LzTextField;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzFormatting;
import net.valrevel.fabriclib.text.LzStyle;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.SearchTab;
import net.valrevel.multichat.client.TabType;
import org.lwjgl.glfw.GLFW;

/**
 * In-game overlay screen for building a new SearchTab.
 */
public class SearchOverlay extends LzScreen {

    private static final int W       = 314;
    private static final int H_BASE  = 204;
    private static final int HEADER_STD = 22; // title only
    private static final int HEADER_SCP = 32; // title + scope line
    private final Screen parent;
    /**
     * A non-null source tab also adds the scope line to the header.
     */
    private final ChatTab sourceTab; // null = global
    private final String  initialQuery;

    // Fields
    private LzTextField queryField;
    private LzTextField fromField; // "newer than" — start of window
    private LzTextField toField;   // "older than" — end of window

    // Button state
    private SearchMode searchMode;
    /**
     * Toggle states live in fields rather than in the buttons, so the labels that init() rebuilds
     * keep their current values.
     */
    private boolean    caseSensitive;
    private boolean    liveUpdate;
    private boolean    showBadge;
    private boolean    showTimestamps;
    private boolean    collapseIdentical;

    public SearchOverlay(Screen parent, ChatTab sourceTab) {
        this(parent, sourceTab, "");
    }

    public SearchOverlay(Screen parent, ChatTab sourceTab, String initialQuery) {
        super("Advanced Search");
        this.parent          = parent;
        this.sourceTab       = sourceTab;
        this.initialQuery    = initialQuery;
        this.searchMode      = MultichatClient.CONFIG.searchDefaultMode;
        this.caseSensitive   = MultichatClient.CONFIG.searchDefaultCase;
        this.liveUpdate      = MultichatClient.CONFIG.searchDefaultLive;
        this.showBadge       = MultichatClient.CONFIG.searchDefaultBadge;
        this.showTimestamps  = MultichatClient.CONFIG.searchDefaultTimestamps;
        this.collapseIdentical = MultichatClient.CONFIG.searchDefaultCollapseIdentical;
    }

    private int header() { return sourceTab != null ? HEADER_SCP : HEADER_STD; }
    /**
     * Panel height grows by the scope line's 10 px when a source tab is set: 204 without scope,
     * 214 with it.
     */
    private int h()      { return H_BASE + (header() - HEADER_STD); }

    @Override
    protected void init() {
        int cx     = width / 2;
        // The first field row sits at the panel's top edge plus the header. Example: height 300
        // without scope gives 150 - 102 + 22 = 70, so the field rows sit at 70 and 100 and the
        // button rows at 128, 154, 180 and 208.
        int top    = height / 2 - h() / 2 + header();
        // With W at 314, fw is 294, each time field is 144 px with a 6 px gap, and each button is
        // 145 px with a 4 px gap.
        int fw     = W - 20;               // full-width field
        int fx     = cx - fw / 2;
        int half   = (fw - 6) / 2;         // half-width with gap
        int btnW   = (fw - 4) / 2;         // two per row, 4px gap
        // Query
        queryField = this.addRenderableWidget(new LzTextField(fx, top, fw, 20));
        queryField.setHint(LzText.literal("Search query…").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        queryField.setMaxLength(256);
        // An empty initial query leaves the field blank so that its hint shows.
        if (!initialQuery.isEmpty()) queryField.setValue(initialQuery);
        // Time range
        fromField = this.addRenderableWidget(new LzTextField(fx, top + 30, half, 20));
        fromField.setHint(LzText.literal("e.g. 10m").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        fromField.setMaxLength(32);
        toField = this.addRenderableWidget(new LzTextField(fx + half + 6, top + 30, half, 20));
        toField.setHint(LzText.literal("e.g. 5m").withStyle(LzStyle.ofFormatting(LzFormatting.DARK_GRAY)).mc());
        toField.setMaxLength(32);
        // Row 1: Search Mode | Case Sensitive
        this.addRenderableWidget(LzButton.of("Mode: " + searchMode.name(), fx, top + 58, btnW, 20, b -> {
            searchMode = cycleMode();
            b.setMessage(LzText.literal("Mode: " + searchMode.name()));
        }));
        this.addRenderableWidget(LzButton.of("Case: " + (caseSensitive ? "ON" : "OFF"), fx + btnW + 4, top + 58, btnW, 20, b -> {
            caseSensitive = !caseSensitive;
            b.setMessage(LzText.literal("Case: " + (caseSensitive ? "ON" : "OFF")));
        }));
        // Row 2: Show Badge | Live Update
        this.addRenderableWidget(LzButton.of("Badge: " + (showBadge ? "ON" : "OFF"), fx, top + 84, btnW, 20, b -> {
            showBadge = !showBadge;
            b.setMessage(LzText.literal("Badge: " + (showBadge ? "ON" : "OFF")));
        }));
        this.addRenderableWidget(LzButton.of("Live Update: " + (liveUpdate ? "ON" : "OFF"), fx + btnW + 4, top + 84, btnW, 20, b -> {
            liveUpdate = !liveUpdate;
            b.setMessage(LzText.literal("Live Update: " + (liveUpdate ? "ON" : "OFF")));
        }));
        // Row 3: Timestamps | Collapse
        this.addRenderableWidget(LzButton.of("Timestamps: " + (showTimestamps ? "ON" : "OFF"), fx, top + 110, btnW, 20, b -> {
            showTimestamps = !showTimestamps;
            b.setMessage(LzText.literal("Timestamps: " + (showTimestamps ? "ON" : "OFF")));
        }));
        this.addRenderableWidget(LzButton.of("Collapse: " + (collapseIdentical ? "ON" : "OFF"), fx + btnW + 4, top + 110, btnW, 20, b -> {
            collapseIdentical = !collapseIdentical;
            b.setMessage(LzText.literal("Collapse: " + (collapseIdentical ? "ON" : "OFF")));
        }));
        // Bottom row: Cancel | Create
        this.addRenderableWidget(LzButton.of("Cancel", cx - 86, top + 138, 80, 20, b -> onClose()));
        this.addRenderableWidget(LzButton.of("Create Search", cx + 6, top + 138, 100, 20, b -> createSearch()));
        // Focus starts in the query field so that typing begins there.
        setFocused(queryField);
    }

    /**
     * Advances one mode, wrapping from REGEX back to CONTAINS; the switch expression covers every
     * constant, so a new mode must be added here.
     */
    private SearchMode cycleMode() {
        return switch (searchMode) {
            case CONTAINS   -> SearchMode.STARTS_WITH;
            case STARTS_WITH -> SearchMode.WORD;
            case WORD        -> SearchMode.FUZZY;
            case FUZZY       -> SearchMode.REGEX;
            case REGEX       -> SearchMode.CONTAINS;
        };
    }

    private void createSearch() {
        String query    = queryField.getValue().trim();
        // The "newer than" field becomes the oldest bound and the "older than" field the newest; a
        // blank field parses to 0 ticks.
        int oldest      = TimeParser.parseTicks(fromField.getValue().trim());
        int newest      = TimeParser.parseTicks(toField.getValue().trim());

        // Queries longer than 14 characters are cut to 14 plus an ellipsis, e.g. "hello world
        // again" gives "Search: hello world ag…"; an empty query reads "(all)".
        String name = "Search: " + (query.isEmpty() ? "(all)" : query.length() > 14 ? query.substring(0, 14) + "…" : query);

        // The tab each panel shows now, read before the old search goes; an old search hands on
        // the tab it replaced.
        Map<Integer, ChatTab> shown = new HashMap<>();
        // Keyed by panel id so that each panel can be given its own return tab.
        for (ChatPanel p : ChatManager.getAllPanels())
            shown.put(p.id(), p.getActiveTab() instanceof SearchTab old ? old.previousTab(p.id()) : p.getActiveTab());
        // Close any existing search tabs before creating a new one
        ChatManager.getTabs().removeIf(t -> t.type() == TabType.SEARCH);

        // Default sources: all enabled panels
        Set<Integer> sources = new LinkedHashSet<>();
        // The insertion-ordered set keeps panel order and holds each id once.
        for (ChatPanel p : ChatManager.getAllPanels()) if (p.isEnabled()) sources.add(p.id());

        SearchTab tab = new SearchTab(name, query, searchMode, caseSensitive, oldest, newest, sourceTab, liveUpdate, sources);
        tab.setShowBadge(showBadge);
        tab.setShowTimestamps(showTimestamps);
        tab.setCollapseIdentical(collapseIdentical);
        ChatManager.getTabs().add(tab);
        ChatManager.refilterSearch(tab);
        // Switch to the new tab on the first enabled panel that shows it
        for (ChatPanel p : ChatManager.getAllPanels()) {
            if (!p.isEnabled()) continue;
            // indexOf gives -1 when this panel does not show the tab, so the loop moves on to the
            // next enabled panel.
            int idx = p.getVisibleTabs().indexOf(tab);
            if (idx >= 0) {
                ChatTab prev = shown.get(p.id());
                // Only the panel that switches records where it came from, and only when a prior
                // tab was captured for it.
                if (prev != null) tab.storePreviousTab(p.id(), prev);
                p.setActiveTabId(idx);
                p.deferScrollActiveTabIntoView();
                // Stops at the first match, so at most one panel changes its active tab.
                break;
            }
        }

        // Closes even when no panel shows the new tab.
        onClose();
    }

    @Override
    public void lzRenderBackground(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        // Dims the whole screen, then draws the panel from the same numbers that init() uses.
        LzDraw.fill(ctx, 0, 0, width, height, 0x88000000);
        int H  = h();
        int cx = width / 2;
        int bx = cx - W / 2;
        int by = height / 2 - H / 2;
        int top = by + header();
        int fw = W - 20;
        int fx = cx - fw / 2;
        int half = (fw - 6) / 2;
        LzDraw.fill(ctx, bx, by, bx + W, by + H, 0x55000000);
        LzDraw.drawBorder(ctx, bx, by, bx + W, by + H, 0xFF666666);
        // The title sits at by + 7 and, when scoped, the scope line at by + 16, both inside the
        // header that pushes the fields down.
        LzDraw.drawCenteredText(ctx, LzText.wrapMc(title), cx, by + 7, 0xFFFFFFFF);
        if (sourceTab != null) {
            LzDraw.drawCenteredText(ctx,
                    LzText.empty().append(LzText.literal("Scope: ").withStyle(LzStyle.ofFormatting(LzFormatting.GRAY)))
                         .append(LzText.literal(sourceTab.name()).withStyle(LzStyle.ofFormatting(LzFormatting.YELLOW))),
                    cx, by + 16, 0xFFFFFFFF);
        }
        // Labels sit 9 px above their fields: the query field at top, the time fields at top + 30.
        LzDraw.drawText(ctx, "Query",              fx,             top - 9,  0xFFAAAAAA);
        LzDraw.drawText(ctx, "msgs newer than",    fx,             top + 21, 0xFFAAAAAA);
        LzDraw.drawText(ctx, "msgs older than",    fx + half + 6, top + 21, 0xFFAAAAAA);
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape leaves without creating a search or touching existing tabs.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // Enter creates the search from any field, including the time fields.
        if (input.key() == GLFW.GLFW_KEY_ENTER || input.key() == GLFW.GLFW_KEY_KP_ENTER) {
            createSearch(); return true;
        }
        return super.keyPressed(input);
    }

    /**
     * Returns to the screen that opened this overlay.
     */
    @Override public void onClose() {
        LzClient.mc().gui.setScreen(parent);
    }
    /**
     * The game keeps running while the overlay is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
