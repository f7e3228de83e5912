/*
 * Builds a read-only Cloth Config screen that holds the in-game help text. create makes a builder
 * whose parent is the calling screen and whose save action does nothing. helpCategory then adds
 * one Help category of nine text blocks, which appear in the order the addEntry calls run. Each
 * block is a single string in which & codes set colour and style and \n breaks lines, and it
 * passes through .mc() before Cloth Config receives it.
 */
package net.valrevel.multichat.client.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.text.LzText;

/**
 * Holds only static methods and keeps no state.
 */
public class HelpScreen {

    /**
     * Returns a fresh screen on each call. When the player leaves it, Cloth Config shows parent
     * again.
     */
    public static Screen create(Screen parent) {
        // The saving runnable is a no-op because every entry is display text with nothing to
        // store, so saving changes nothing.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(LzText.literal("MultiChat — Help").mc())
                .setSavingRunnable(() -> {});

        // One entry builder is shared by all the blocks and is handed to helpCategory together
        // with the builder.
        ConfigEntryBuilder eb = builder.entryBuilder();

        // Takes the builder and entry builder as arguments, so the same category could be added to
        // any ConfigBuilder, not only this one.
        helpCategory(builder, eb);

        // helpCategory must run before build for the Help category to be part of the screen.
        return builder.build();
    }

    // ── Help ──────────────────────────────────────────────────────────────────

    public static void helpCategory(ConfigBuilder builder, ConfigEntryBuilder eb) {
        // getOrCreateCategory returns the existing category when one with this title is already
        // present, so running helpCategory twice on one builder adds the blocks to that same
        // category again.
        ConfigCategory help = builder.getOrCreateCategory(LzText.literal("Help").mc());

        // Each block is built with LzText.format, which turns & codes into styles.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lCommands&r\n" +
                "  &7Alias: &f/mlchat&r&7 works the same as &f/multichat&r\n" +
                "  &f/multichat&r&7                          Open tab list\n" +
                "  &f/multichat tab&r&7                      Open tab list\n" +
                "  &f/multichat tab add&r&7                  Add a new filtered tab (auto-named)\n" +
                "  &f/multichat tab add &b<name>&r&7          Add a new filtered tab with a name\n" +
                "  &f/multichat tab remove&r&7               Remove the active tab on the focused panel\n" +
                "  &f/multichat tab edit &b<name>&r&7          Open settings for a specific tab\n" +
                "  &f/multichat panels&r&7                   Open panel list\n" +
                "  &f/multichat panels &b<name>&r&7           Open panel settings\n" +
                "  &f/multichat layout&r&7                   Open panel layout editor\n" +
                "  &f/multichat settings&r&7                 Open global settings\n" +
                "  &f/multichat quickactions&r&7             Open quick actions overlay\n" +
                "  &f/multichat quickactions edit&r&7        Edit quick actions\n" +
                "  &f/multichat context&r&7                  Clear chat context\n" +
                "  &f/multichat context &b<tab>&r&7           Route typed chat to tab's prefix\n" +
                "  &f/multichat note&r&7                     Open active note tab editor\n" +
                "  &f/multichat note add &b<text>&r&7         Append text to active note tab\n" +
                "  &f/multichat note open &b<name>&r&7        Open a specific note tab editor\n" +
                "  &f/multichat info show&r&7                 Show the info tab on Panel 2\n" +
                "  &f/multichat info hide&r&7                 Hide the info tab from Panel 2\n" +
                "  &f/multichat help&r&7                     Open this screen"
        ).mc()).build());

        // Sub-items start with two spaces and a white &f name, then &r and &7 turn the rest of the
        // line plain grey. Every heading uses &e&l for bold yellow and ends with &r, so the bold
        // does not carry into the body.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lTabs&r\n" +
                "&7Tabs organize chat into views. Each panel shows a list of tabs at the bottom (or top).\n" +
                "  &f[All]&r&7  Receives every message. Read-only.\n" +
                "  &f[Vanilla]&r&7  The default Minecraft chat. Only visible on the main panel.\n" +
                "  &f[Filtered]&r&7  User-defined tab. Shows messages matching its whitelist/blacklist rules.\n" +
                "  &f[Search]&r&7  Temporary tab created by a search query. Replaced when a new search runs.\n" +
                "  &f[API]&r&7  Controlled by another mod via the MultiChat API.\n" +
                "  &f[Notes]&r&7  Personal scratchpad. Write and save notes. Never receives routed messages.\n" +
                "  &f[Info]&r&7  This quick-reference guide. Show/hide with &f/multichat info show&r&7 / &fhide&r&7."
        ).mc()).build());

        // Each indicator letter is shown in white and its meaning in grey. Several pairs share one
        // line, separated by spaces.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lTab List Indicators&r\n" +
                "&7Shown after the tab name in the Tabs list screen.\n" +
                "  &fWL:n&r&7 — whitelist rule count   &fBL:n&r&7 — blacklist rule count\n" +
                "  &fT&r&7 — timestamps on   &fC&r&7 — collapse repeating on\n" +
                "  &fD&r&7 — difference mode on (layer 0)   &fD5&r&7 / &fD-2&r&7 — difference mode, non-zero layer\n" +
                "  &fE&r&7 — difference exception on   &fI&r&7 — difference inclusion on\n" +
                "  &fB&r&7 — badge hidden   &fP&r&7 — context prefix set   &fS&r&7 — sound ping on"
        ).mc()).build());

        // Plain sentences are separate \n lines with no indent. Only the names of screens, buttons
        // and keys switch to white and then back to grey.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lPanels&r\n" +
                "&7Panels are independent chat windows. The &fmain panel&r&7 is always on the left.\n" +
                "Additional panels can be positioned anywhere on screen.\n" +
                "Open &fMod Menu → MultiChat → Panels&r&7 or run &f/multichat panels&r&7 to manage panels.\n" +
                "Use &fPanel Layout&r&7 to drag and resize panels visually with snap-to-grid.\n" +
                "&fArrow keys&r&7 switch tabs on the focused panel. &fCtrl+Arrow&r&7 cycles the focused panel.\n" +
                "Each panel can have a &fPanel Context Tab&r&7 — set in Panel → Tabs → &fSet CTX&r&7.\n" +
                "When &fPanel Context on Switch&r&7 is enabled, focusing a panel via Ctrl+Arrow auto-activates its context tab."
        ).mc()).build());

        // The rule type and source type names are written in white with exactly the spelling
        // given, upper case with underscores.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lFilters (Whitelist / Blacklist)&r\n" +
                "&7Filtered tabs use rules to decide which messages they receive.\n" +
                "  &fWhitelist&r&7 — message must match at least one rule (or all, if mode is ALL).\n" +
                "  &fBlacklist&r&7 — matching messages are excluded even if whitelisted.\n" +
                "Rule types: &fCONTAINS, STARTS_WITH, ENDS_WITH, REGEX, EXACT.&r\n" +
                "&7Indicator filter: &fANY, CHAT, SYSTEM&r&7, etc. — filters by message source type."
        ).mc()).build());

        // Continuation lines of a long item are indented four spaces so they sit under the text of
        // the two-space item above them.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lDifference Mode&r\n" +
                "&7Routes messages through a priority pipeline based on the active tab on each enabled panel.\n" +
                "  &fLayer index&r&7 — higher number = higher priority. Tabs at the same index share a layer.\n" +
                "  &fPipeline order&r&7 — highest layer checked first. If any tab at that layer matches,\n" +
                "    all matching tabs at that layer receive the message and the pipeline stops.\n" +
                "    Lower layers never see that message.\n" +
                "  &fNon-diff tab wins&r&7 — if the active tab on any panel is a normal (non-diff) filtered tab\n" +
                "    and it matches, the entire diff pipeline is suppressed.\n" +
                "  &fDifference Exception (E)&r&7 — tab receives messages normally but never blocks the pipeline.\n" +
                "  &fDifference Inclusion (I)&r&7 — tab blocks the diff pipeline even when not the active tab,\n" +
                "    as long as it is assigned to any enabled panel.\n" +
                "Layers use the &factive tab per panel&r&7 — switching panels changes which tabs participate.\n" +
                "Negative layer indices are allowed (useful for low-priority catch-all tabs)."
        ).mc()).build());

        // Here a placeholder such as <tab> stays in the white command text, while the command
        // block marks placeholders in aqua with &b.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lContext Tab&r\n" +
                "&7Right-click a tab → &fToggle Context&r&7 to make it active, or use &f/multichat context <tab>&r&7.\n" +
                "While a context tab is set, messages you send are prefixed automatically.\n" +
                "  &fContext Prefix&r&7 — text prepended to your message (set in Tab Edit).\n" +
                "  &fCommand Mode ON&r&7 — sent as a command (e.g. prefix &f/tell Steve&r&7 + your message).\n" +
                "  &fCommand Mode OFF&r&7 — sent as plain chat text.\n" +
                "The active context is shown above the chat input bar.\n" +
                "&fPanel Context&r&7 — assign a context tab to a panel in Panel → Tabs → &fSet CTX&r&7.\n" +
                "Switching to that panel via &fCtrl+Arrow&r&7 then auto-activates its context tab."
        ).mc()).build());

        // This entry holds two headed sections, Text Selection and Cursor. The lone \n puts a
        // blank line between them inside one description.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lText Selection & Search&r\n" +
                "&7Click and drag in chat to select text. &fCtrl+C&r&7 copies the selection.\n" +
                "&fCtrl+F&r&7 (or your configured key) opens Search. With text selected, it pre-fills the query.\n" +
                "Right-click any message for: &fCopy, Search for this, Jump to All, Delete.&r\n" +
                "&7Search supports &fCONTAINS, STARTS_WITH, WORD, FUZZY, REGEX&r&7 modes and live updates as new messages arrive.\n" +
                "Hold &fCtrl&r&7 to force text-select mode — cursor switches to IBeam even over clickable links.\n" +
                "\n" +
                "&e&lCursor&r\n" +
                "&7The cursor changes based on what's under it (can be disabled in settings).\n" +
                "  &fHand&r&7 — over tabs, clickable text, or context menus.\n" +
                "  &fIBeam&r&7 — over selectable message text, or any text when Ctrl is held."
        ).mc()).build());

        // Each colour example writes the code followed by its own letter, so &aa shows a green a
        // and &77 a grey 7. LzText.format consumes the code, and only the letter stays visible in
        // that colour. The final k has no & before it, so it prints as ordinary grey text.
        help.addEntry(eb.startTextDescription(LzText.format(
                "&e&lFormat Codes&r\n" +
                "&7Used in Timestamp Format and Collapse Counter Format fields.\n" +
                "  &f&#RRGGBB&r&7 — hex color   &aa&r&7 — green   &bb&r&7 — aqua   &cc&r&7 — red   &dd&r&7 — purple\n" +
                "  &ee&r&7 — yellow   &ff&r&7 — white   &77 — gray   &88 — dark gray\n" +
                "  &l&fBold&r&7   &o&fItalic&r&7   &n&fUnderline&r&7   &m&fStrike&r&7   &fr&7 — reset   k — obfuscate"
        ).mc()).build());
    }

}
