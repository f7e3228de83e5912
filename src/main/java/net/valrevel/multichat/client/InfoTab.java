/*
 * Builds a read-only help tab whose lines are fixed text generated in code rather than received
 * from chat. rebuildMessages wipes this tab's own message list and its lines in every active
 * panel, then calls content() and pushes each resulting line into both places. content() assembles
 * the guide top to bottom out of small static helpers. Those helpers turn '&' colour-code strings
 * into text and attach click actions that either suggest or run a /multichat command, plus hover
 * tooltips. The only state involved is what ChatTab and the panels hold, so rebuilding can be
 * repeated at any time.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.text.LzFormatting;
import net.valrevel.fabriclib.text.LzMutableText;
import net.valrevel.fabriclib.text.LzStyle;
import net.valrevel.fabriclib.text.LzText;

/**
 * Lines are regenerated wholesale on each rebuild, so editing the guide only means changing
 * content() or its helpers.
 */
public class InfoTab extends ChatTab {

    /**
     * Registers under the fixed name "Info" and TabType.INFO; the parent receives the panel ids
     * where the tab may appear.
     */
    public InfoTab(Collection<Integer> visibleOnPanels) {
        super("Info", TabType.INFO, visibleOnPanels);
    }

    @Override
    public void rebuildMessages() {
        // Both the tab's own list and each panel's copy are cleared before refilling, so calling
        // rebuildMessages twice leaves one copy of the guide, not two.
        clearMessages();
        // Clear this tab's lines from every active panel
        for (ChatPanel panel : ChatManager.getAllActivePanels())
            panel.clearTabLines(this);

        // content() builds new text objects on every call, so nothing is shared between rebuilds.
        for (LzText t : content()) {
            LzChatEntry entry = new LzChatEntry(0, t, null);
            // The same text object fills both text slots of the entry, since a generated line has
            // no separate original form.
            ChatTab.MessageEntry me = new ChatTab.MessageEntry(t, t, entry);
            // Each line is inserted at the front, so after the loop the footer line sits at index
            // 0 and the opening scroll hint at the end. The same entry object is then handed to
            // every active panel, keeping panel lines identical to the tab's list.
            addFirst(me);
            // Add the line to every active panel as well
            for (ChatPanel panel : ChatManager.getAllActivePanels())
                panel.addTabMessage(this, me);
        }
    }

    /**
     * Returns a new mutable list in reading order, from the "Scroll ↓" hint down to the "Scroll ↑"
     * footer; rebuildMessages relies on this order when it reverses it with addFirst.
     */
    private static List<LzText> content() {
        List<LzText> lines = new ArrayList<>();

        // ── Scroll hint ───────────────────────────────────────────────────────
        lines.add(LzText.format("  &8Scroll &7↓ &8to return to the start."));

        // ── Title ─────────────────────────────────────────────────────────────
        lines.add(rainbowTitle());
        lines.add(blank());

        // Headers pair a symbol with a colour; this one renders as "  &c&l► HIDE & DISABLE&r".
        lines.add(sectionHeader("►", "&c", "HIDE & DISABLE"));
        lines.add(blank());
        // dangerLink runs its command immediately on click, unlike cmdLink, which only places the
        // command in the input.
        lines.add(LzText.empty()
                .append(LzText.format("  "))
                .append(dangerLink("[ × Hide This Panel ]", "/multichat info panel hide", "Disables Panel 2 entirely.")));
        // An empty description still appends "  &7", so the line ends with two trailing spaces
        // after the gray command text.
        lines.add(LzText.empty()
                .append(LzText.format("  &7Show it again: "))
                .append(cmdLinkNoSpaces("/multichat info panel show", "")));
        lines.add(LzText.empty()
                .append(LzText.format("  &7Hide info tab only: "))
                .append(link("[ Hide Info Tab ]", "/multichat info hide", "Remove this tab from Panel 2.")));
        lines.add(LzText.empty()
                .append(LzText.format("  &7Show info tab: "))
                .append(cmdLinkNoSpaces("/multichat info show", "")));
        // The label and its numbered steps are split over two lines; only step 1 is clickable.
        lines.add(LzText.format("  &7Disable mod:"));
        lines.add(LzText.empty()
                .append(LzText.format("    &81. "))
                .append(link("Open Settings", "/multichat settings", "Open MultiChat settings."))
                .append(LzText.format("  &82. &7Go to &fAdvanced  &83. &7Toggle &fDisable MultiChat")));
        lines.add(blank());

        lines.add(sectionHeader("◆", "&d", "GOOD TO KNOW"));
        lines.add(blank());
        // tip renders the fact in pink and the detail in gray on the same line.
        lines.add(tip("Panel 2 inherits vanilla chat size by default.", "Change it in panel settings."));
        lines.add(tip("Pings must be enabled per-tab, not just globally.", "Off by default on new tabs."));
        lines.add(tip("Collapse only merges duplicates within the same tab.", "Not across tabs."));
        lines.add(tip("Search is temporary.", "Opening a new search replaces the old one."));
        lines.add(tip("Difference mode is permanent.", "Disabling a tab won't recover its messages elsewhere."));
        lines.add(tip("Filtered tabs can be refiltered.", "Open tab settings to reapply filters to message history."));
        lines.add(tip("Context prefix shows in the chat bar.", "Disable the display in settings if preferred."));
        lines.add(tip("Context prefix has two modes.", "Command mode runs as a command. Text mode sends as a normal message."));
        // With an empty detail, tip adds no suffix, so only the pink fact shows.
        lines.add(tip("Tab badge unread count clears when you view that tab.", ""));
        lines.add(tip("Scroll freeze while selecting text is a setting.", "New messages won't auto-scroll while you select."));
        lines.add(tip("Cursor changes based on what's under it.", "Hand over tabs and links. Text beam over selectable chat."));
        lines.add(tip("Hold Ctrl to force text-select mode.", "Cursor switches to IBeam even over clickable links."));
        lines.add(tip("Cursor changing can be disabled in settings.", ""));
        lines.add(blank());

        // ── Commands ───────────────────────────────────────────────────────────
        lines.add(sectionHeader("◆", "&3", "COMMANDS"));
        // The alias note reuses tip for styling, though it is not clickable.
        lines.add(tip("/mlchat is a short alias for /multichat", ""));
        lines.add(blank());
        // Gives "    &3/multichat" followed by "  &7Open tab list"; clicking suggests "/multichat"
        // without sending it.
        lines.add(cmdLink("/multichat", "Open tab list"));
        lines.add(cmdLink("/multichat settings", "Open global settings"));
        lines.add(cmdLink("/multichat panels", "Manage panels"));
        lines.add(cmdLink("/multichat layout", "Move and resize panels in a GUI"));
        lines.add(cmdLink("/multichat help", "Open full help guide"));
        lines.add(cmdLink("/multichat info show", "Show this tab on Panel 2"));
        lines.add(cmdLink("/multichat info panel hide", "Disable Panel 2"));
        lines.add(cmdLink("/multichat info panel show", "Enable Panel 2"));
        lines.add(blank());
        lines.add(cmdLink("/multichat tab", "Open tab list"));
        lines.add(cmdLink("/multichat tab add", "Add a new filtered tab"));
        lines.add(cmdLink("/multichat tab remove", "Remove the active tab"));
        // The "<name>" placeholder is suggested literally, leaving the user to replace it before
        // sending.
        lines.add(cmdLink("/multichat tab edit <name>", "Open settings for a specific tab"));
        lines.add(blank());
        lines.add(cmdLink("/multichat context <tab>", "Route typed chat through a tab's prefix"));
        lines.add(cmdLink("/multichat context", "Clear active context"));
        lines.add(blank());
        lines.add(cmdLink("/multichat note", "Open active note tab editor"));
        lines.add(cmdLink("/multichat note add <text>", "Append text to active note tab"));
        lines.add(cmdLink("/multichat note open <name>", "Open a specific note tab"));
        lines.add(blank());
        lines.add(cmdLink("/multichat quickactions", "Open quick actions overlay"));
        lines.add(cmdLink("/multichat quickactions edit", "Edit quick actions"));
        lines.add(blank());

        // ── Navigation ────────────────────────────────────────────────────────
        lines.add(sectionHeader("◆", "&6", "NAVIGATION"));
        lines.add(blank());
        // nav produces "    &6Ctrl+Arrow  &7→ &fSwitch focused panel".
        lines.add(nav("Ctrl+Arrow", "Switch focused panel"));
        lines.add(nav("Arrow keys", "Switch tabs within focused panel"));
        lines.add(nav("Ctrl+F", "Open search overlay"));
        lines.add(nav("Scroll", "Scroll chat in hovered panel"));
        lines.add(nav("Right-click", "Copy  ·  Search  ·  Delete message"));
        lines.add(nav("Ctrl+Q", "Open quick actions menu"));
        lines.add(blank());

        // ── Features ───────────────────────────────────────────────────────────
        lines.add(sectionHeader("✦", "&e", "FEATURES"));
        lines.add(blank());
        // Unlike the other helpers, feat takes its description colour from the caller, so every
        // entry here passes "&7" itself.
        lines.add(feat("Collapse Repeating",  "&7Merge duplicate messages with a count"));
        lines.add(feat("Timestamps",           "&7Show arrival time on each message"));
        lines.add(feat("Pings & Sounds",       "&7Play a sound when a tab gets a match"));
        lines.add(feat("Difference Mode",      "&7Only catch what no other tab matched"));
        lines.add(feat("Message Cap",          "&7Limit messages stored per tab"));
        lines.add(feat("Context Prefix",       "&7Auto-prepend text to your chat input"));
        lines.add(feat("Tab Badges",           "&7Show unread count on each tab"));
        lines.add(feat("Quick Actions",        "&7Right-click messages for instant commands"));
        lines.add(feat("Selection & Copy",     "&7Select and copy chat text like a browser"));
        lines.add(feat("Tab Colors",           "&7Color-code tabs and message backgrounds"));
        lines.add(feat("Multi-panel",          "&7Two independent chat windows side by side"));
        lines.add(blank());

        // ── Tab Types ──────────────────────────────────────────────────────────
        lines.add(sectionHeader("◆", "&5", "TAB TYPES"));
        lines.add(blank());
        // tabType gives "    &f&lALL&r  &7Receives every message. Read-only."; the reset stops the
        // bold from spreading into the description.
        lines.add(tabType("ALL",      "&f", "Receives every message. Read-only."));
        lines.add(tabType("VANILLA",  "&7", "Standard Minecraft chat, full vanilla behavior."));
        lines.add(tabType("FILTERED", "&b", "Filter by keyword, regex, or indicator type."));
        lines.add(tabType("API",      "&5", "Controlled by other mods via the MultiChat API."));
        lines.add(tabType("SEARCH",   "&e", "Live-search through any tab's message history."));
        lines.add(tabType("NOTES",    "&a", "A personal scratchpad — write and save notes."));
        lines.add(tabType("INFO",     "&d", "This tab. Quick-reference guide."));
        lines.add(blank());

        // ── Quick Start ────────────────────────────────────────────────────────
        lines.add(sectionHeader("►", "&a", "QUICK START"));
        lines.add(blank());
        // "&r" after the bold number clears both bold and green before the white step text.
        lines.add(LzText.format("    &a&l1.&r &fOpen the config:"));
        // Link lines are indented with a separate plain segment so the indent carries no link
        // styling or click area.
        lines.add(LzText.empty()
                .append(LzText.format("       "))
                .append(link("► Settings", "/multichat settings", "Open MultiChat settings.")));
        lines.add(blank());
        lines.add(LzText.format("    &a&l2.&r &fAdd a &bFiltered &ftab — enter a keyword to catch."));
        lines.add(LzText.empty()
                .append(LzText.format("       "))
                .append(link("► Open Tab List", "/multichat", "Open the tab list to add a new tab.")));
        lines.add(blank());
        lines.add(LzText.format("    &a&l3.&r &fMessages matching your keyword route to that tab."));
        lines.add(LzText.format("    &a&l4.&r &fCustomize: colors, pings, timestamps, collapse."));
        lines.add(LzText.format("    &a&l5.&r &fAdd more tabs and configure panels to your liking."));
        lines.add(blank());

        // ── What is MultiChat ──────────────────────────────────────────────────
        lines.add(sectionHeader("◆", "&b", "WHAT IS MULTICHAT"));
        lines.add(blank());
        lines.add(LzText.format("  &fMultiChat adds a second chat panel to the right side"));
        lines.add(LzText.format("  &fof your screen. Each panel shows its own set of tabs."));
        lines.add(blank());
        lines.add(LzText.format("  &7Filter, route, organize, and get notified — all without"));
        lines.add(LzText.format("  &7a separate overlay. Just smarter use of the chat you have."));
        lines.add(blank());
        // Four run-command links share one line, separated by unstyled spaces so the gaps are not
        // clickable.
        lines.add(LzText.empty()
                .append(LzText.format("  "))
                .append(link("► Settings", "/multichat settings", "Open MultiChat settings."))
                .append(LzText.format("   "))
                .append(link("► Panels", "/multichat panels", "Configure panels."))
                .append(LzText.format("   "))
                .append(link("► Layout", "/multichat layout", "Move and resize panels."))
                .append(LzText.format("   "))
                .append(link("► Help", "/multichat help", "Open the full help guide.")));
        lines.add(blank());

        // ── Footer ────────────────────────────────────────────────────────────
        lines.add(rainbowTitle());
        lines.add(LzText.format("  &8Scroll &7↑ &8to read the full guide."));

        return lines;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static LzText blank() {
        // A fresh empty text each time, used as a spacer line between sections.
        return LzText.empty();
    }

    private static LzMutableText sectionHeader(String symbol, String color, String text) {
        // The trailing "&r" resets bold and colour so later appended text starts unstyled.
        return LzText.format("  " + color + "&l" + symbol + " " + text + "&r");
    }

    private static LzText cmdLink(String command, String desc) {
        // The hover hint is gray and identical for every command line.
        LzText hover = LzText.literal("Click to suggest command").withStyle(LzStyle.ofFormatting(LzFormatting.GRAY));
        LzMutableText cmdText = LzText.format("    &3" + command);
        // The click action only suggests the command into the chat input, so users can edit or
        // cancel it.
        cmdText.withStyle(LzStyle.empty()
                .withClickSuggestCommand(command)
                .withHoverText(hover));
        // The command and description are separate segments, so only the command part carries the
        // click and hover style.
        return LzText.empty().append(cmdText).append(LzText.format("  &7" + desc));
    }

    private static LzText cmdLinkNoSpaces(String command, String desc) {
        LzText hover = LzText.literal("Click to suggest command").withStyle(LzStyle.ofFormatting(LzFormatting.GRAY));
        // Same as cmdLink without the four-space indent, for commands placed after an inline
        // label.
        LzMutableText cmdText = LzText.format("&3" + command);
        cmdText.withStyle(LzStyle.empty()
                .withClickSuggestCommand(command)
                .withHoverText(hover));
        return LzText.empty().append(cmdText).append(LzText.format("  &7" + desc));
    }

    private static LzText tip(String fact, String detail) {
        // For tip("Search is temporary.", "Opening a new search replaces the old one.") the result
        // is "  &d• &dSearch is temporary. &7Opening a new search replaces the old one.".
        String suffix = detail.isEmpty() ? "" : " &7" + detail;
        return LzText.format("  &d• &d" + fact + suffix);
    }

    private static LzText nav(String key, String desc) {
        // The key and description are separated by a gray arrow, with the description in white.
        return LzText.format("    &6" + key + "  &7→ &f" + desc);
    }

    private static LzText feat(String name, String coloredDesc) {
        // The name is yellow after a dark bullet; the description supplies its own colour code.
        return LzText.format("  &8• &e" + name + "  " + coloredDesc);
    }

    private static LzText tabType(String type, String color, String desc) {
        // The caller's colour applies only to the bold type name; "&r" ends it before the gray
        // description.
        return LzText.format("    " + color + "&l" + type + "&r  &7" + desc);
    }

    // ── Rainbow title ─────────────────────────────────────────────────────────

    private static LzMutableText rainbowTitle() {
        // Each letter of "MultiChat" is its own segment with colour, bold and a reset, so no
        // letter inherits the previous one's colour, and stars frame the word.
        return LzText.format("  &6&l✦&r ")
                .append(LzText.format("&c&lM&r")).append(LzText.format("&6&lu&r"))
                .append(LzText.format("&e&ll&r")).append(LzText.format("&a&lt&r"))
                .append(LzText.format("&b&li&r")).append(LzText.format("&3&lC&r"))
                .append(LzText.format("&9&lh&r")).append(LzText.format("&5&la&r"))
                .append(LzText.format("&d&lt&r")).append(LzText.format("  &6&l✦&r"));
    }

    private static LzMutableText dangerLink(String label, String command, String tooltip) {
        // The tooltip is red to match the link, marking an action that takes effect on click.
        LzText hoverText = LzText.literal(tooltip).withStyle(LzStyle.ofFormatting(LzFormatting.RED));
        // The label is literal, so '&' codes in it would not be turned into formatting.
        LzMutableText t = LzText.literal(label);
        // A fixed RGB colour and bold mark the link; clicking runs the command at once.
        t.withStyle(LzStyle.empty()
                .withColor(0xFF5555)
                .withBold(true)
                .withClickRunCommand(command)
                .withHoverText(hoverText));
        return t;
    }

    private static LzMutableText link(String label, String command, String tooltip) {
        // Unlike cmdLink, the visible label differs from the command, which is shown only through
        // the click action.
        LzText hoverText = LzText.literal(tooltip).withStyle(LzStyle.ofFormatting(LzFormatting.GRAY));
        LzMutableText t = LzText.literal(label);
        // Link colour comes from Colors.TEXT_LINK with an underline, and the click runs the
        // command rather than suggesting it.
        t.withStyle(LzStyle.empty()
                .withColor(Colors.TEXT_LINK)
                .withUnderline(true)
                .withClickRunCommand(command)
                .withHoverText(hoverText));
        return t;
    }
}
