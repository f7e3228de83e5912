/*
 * Registers the client-side /multichat command tree with Brigadier through Fabric's registration
 * callback, plus an /mlchat alias that redirects to the same node. Many branches only open a
 * configuration screen, and each screen change is wrapped in LzClient.send. The other branches
 * change ChatManager's shared static state (the tab list, contextTab, activeNoteTab and panels)
 * and call MultichatClient.saveTabsToConfig after each change so it is saved. Handlers return 1 on
 * success and 0 when a lookup fails, and they report results through feedback. Name arguments are
 * greedy strings compared ignoring case, and the suggestion providers offer names from the current
 * tab and panel lists.
 */
package net.valrevel.multichat.client.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.commands.SharedSuggestionProvider;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.api.MultiChatApi;
import net.valrevel.multichat.api.TabActionCallback;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.InfoTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.config.ConfigMenu;
import net.valrevel.multichat.client.config.HelpScreen;
import net.valrevel.multichat.client.config.NoteEditorScreen;
import net.valrevel.multichat.client.config.PanelEditScreen;
import net.valrevel.multichat.client.config.PanelLayoutScreen;
import net.valrevel.multichat.client.config.PanelListScreen;
import net.valrevel.multichat.client.config.TabEditScreen;
import net.valrevel.multichat.client.config.TabListScreen;
import net.valrevel.multichat.client.quickaction.QuickActionsEditScreen;
import net.valrevel.multichat.client.quickaction.QuickActionsOverlay;
import net.valrevel.multichat.client.render.ChatRenderer;

public class MultiChatCommand {

    public static void register() {
        // Nothing is registered at this call; the lambda builds the whole tree when Fabric fires
        // the client command registration event.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The returned node is kept so that the /mlchat alias can redirect to it.
            LiteralCommandNode<FabricClientCommandSource> multichatNode =
                    dispatcher.register(
                            ClientCommands.<FabricClientCommandSource>literal("multichat")
                                    .executes(ctx -> {
                                        // Bare /multichat does the same as /multichat tab and
                                        // opens the tab list screen.
                                        LzClient.send(() -> LzClient.mc().gui.setScreen(new TabListScreen(null)));
                                        return 1;
                                    })
                                    .then(ClientCommands.<FabricClientCommandSource>literal("tab")
                                            .executes(ctx -> {
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(new TabListScreen(null)));
                                                return 1;
                                            })
                                            .then(ClientCommands.<FabricClientCommandSource>literal("add")
                                                    .executes(MultiChatCommand::addTab)
                                                    .then(ClientCommands.argument("name", StringArgumentType.greedyString())
                                                            .executes(MultiChatCommand::addNamedTab)))
                                            .then(ClientCommands.<FabricClientCommandSource>literal("remove")
                                                    .executes(MultiChatCommand::removeActiveTab))
                                            .then(ClientCommands.<FabricClientCommandSource>literal("edit")
                                                    .then(ClientCommands.argument("tab", StringArgumentType.greedyString())
                                                            .suggests(editSuggestions())
                                                            .executes(MultiChatCommand::editTab))))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("panels")
                                            .executes(ctx -> {
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(new PanelListScreen(null)));
                                                return 1;
                                            })
                                            .then(ClientCommands.argument("name", StringArgumentType.greedyString())
                                                    .suggests(panelSuggestions())
                                                    .executes(MultiChatCommand::openPanel)))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("layout")
                                            .executes(ctx -> {
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(new PanelLayoutScreen(null)));
                                                return 1;
                                            }))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("settings")
                                            .executes(ctx -> {
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(ConfigMenu.create(null)));
                                                return 1;
                                            }))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("quickactions")
                                            .executes(ctx -> {
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(new QuickActionsOverlay(null, "")));
                                                return 1;
                                            })
                                            .then(ClientCommands.<FabricClientCommandSource>literal("edit")
                                                    .executes(ctx -> {
                                                        LzClient.send(() -> LzClient.mc().gui.setScreen(new QuickActionsEditScreen(null)));
                                                        return 1;
                                                    })))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("context")
                                            .executes(ctx -> {
                                                // /multichat context with no argument clears the
                                                // context tab and saves; the version with an
                                                // argument goes to setContext.
                                                ChatManager.contextTab = null;
                                                MultichatClient.saveTabsToConfig();
                                                feedback(ctx, "Context cleared.");
                                                return 1;
                                            })
                                            .then(ClientCommands.argument("tab", StringArgumentType.greedyString())
                                                    .suggests(contextSuggestions())
                                                    .executes(MultiChatCommand::setContext)))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("note")
                                            .executes(ctx -> {
                                                // Bare /multichat note opens the editor for the
                                                // current active note tab and returns 0 with a
                                                // message when there is none.
                                                NoteTab nt = ChatManager.activeNoteTab;
                                                if (nt == null) { feedback(ctx, "No active note tab."); return 0; }
                                                LzClient.send(() -> LzClient.mc().gui.setScreen(new NoteEditorScreen(null, nt)));
                                                return 1;
                                            })
                                            .then(ClientCommands.<FabricClientCommandSource>literal("add")
                                                    .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                                                            .executes(MultiChatCommand::noteAdd)))
                                            .then(ClientCommands.<FabricClientCommandSource>literal("open")
                                                    .then(ClientCommands.argument("name", StringArgumentType.greedyString())
                                                            .suggests(noteSuggestions())
                                                            .executes(MultiChatCommand::noteOpen))))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("info")
                                            .then(ClientCommands.<FabricClientCommandSource>literal("hide")
                                                    .executes(MultiChatCommand::infoHide))
                                            .then(ClientCommands.<FabricClientCommandSource>literal("show")
                                                    .executes(MultiChatCommand::infoShow))
                                            .then(ClientCommands.<FabricClientCommandSource>literal("panel")
                                                    .then(ClientCommands.<FabricClientCommandSource>literal("hide")
                                                            .executes(MultiChatCommand::infoPanelHide))
                                                    .then(ClientCommands.<FabricClientCommandSource>literal("show")
                                                            .executes(MultiChatCommand::infoPanelShow))))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("execute")
                                            .then(ClientCommands.argument("id", StringArgumentType.word())
                                                    .executes(MultiChatCommand::executeAction)))
                                    .then(ClientCommands.<FabricClientCommandSource>literal("help")
                                            .executes(MultiChatCommand::printHelp)));

            // The executes call gives bare /mlchat the tab-list behaviour, and the redirect passes
            // any further arguments to the multichat node. As a result, /mlchat tab add behaves
            // exactly like /multichat tab add.
            dispatcher.register(
                    ClientCommands.<FabricClientCommandSource>literal("mlchat")
                            .executes(ctx -> {
                                LzClient.send(() -> LzClient.mc().gui.setScreen(new TabListScreen(null)));
                                return 1;
                            })
                            .redirect(multichatNode));
        });
    }

    private static int noteAdd(CommandContext<FabricClientCommandSource> ctx) {
        // Notes always go to ChatManager.activeNoteTab; use note open or tab selection to change
        // which tab that is.
        NoteTab nt = ChatManager.activeNoteTab;
        if (nt == null) { feedback(ctx, "No active note tab."); return 0; }
        String text = StringArgumentType.getString(ctx, "text");
        // The note is stamped with the renderer's current tick as its time.
        nt.addNote(LzText.format(text), ChatRenderer.currentTick);
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Note added to [" + nt.name() + "].");
        return 1;
    }

    private static int noteOpen(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        // Takes the first NOTES tab whose name equals the argument, ignoring case. The cast relies
        // on every NOTES-typed tab being a NoteTab instance.
        NoteTab nt = (NoteTab) ChatManager.getTabs().stream()
                .filter(t -> t.type() == TabType.NOTES && t.name().equalsIgnoreCase(name))
                .findFirst().orElse(null);
        if (nt == null) { feedback(ctx, "Note tab '" + name + "' not found."); return 0; }
        LzClient.send(() -> LzClient.mc().gui.setScreen(new NoteEditorScreen(null, nt)));
        return 1;
    }

    private static int openPanel(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        // Panels are matched by name, ignoring case, and the first match in getAllPanels wins when
        // names repeat.
        ChatPanel panel = ChatManager.getAllPanels().stream()
                .filter(p -> p.name().equalsIgnoreCase(name))
                .findFirst().orElse(null);
        if (panel == null) { feedback(ctx, "Panel '" + name + "' not found."); return 0; }
        LzClient.send(() -> LzClient.mc().gui.setScreen(PanelEditScreen.create(null, panel)));
        return 1;
    }

    private static int editTab(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "tab");
        // The lookup only returns FILTERED or API tabs, so other tab types cannot be opened for
        // editing through this command.
        ChatTab tab = findEditableTab(name);
        if (tab == null) { feedback(ctx, "Tab '" + name + "' not found."); return 0; }
        LzClient.send(() -> LzClient.mc().gui.setScreen(TabEditScreen.create(null, tab)));
        return 1;
    }

    private static int addTab(CommandContext<FabricClientCommandSource> ctx) {
        // Find a numbered name that doesn't collide with existing tabs
        List<String> existing = ChatManager.getTabs().stream()
                .map(t -> t.name().toLowerCase()).toList();
        // Example: with tabs named "Tab 1" and "tab 3", the lower-cased list contains "tab 1", so
        // n moves to 2, and "tab 2" is free, giving "Tab 2". Names of all tab types are checked,
        // not only FILTERED ones.
        int n = 1;
        while (existing.contains("tab " + n)) n++;
        String name = "Tab " + n;
        // New tabs are FILTERED and visible on panels 0 and 1.
        ChatManager.getTabs().add(new ChatTab(name, TabType.FILTERED,
                List.of(0, 1)));
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Added tab [" + name + "].");
        return 1;
    }

    private static int addNamedTab(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        // Duplicates are only checked among FILTERED tabs, ignoring case; a tab of another type
        // with the same name does not block creation.
        if (ChatManager.getTabs().stream()
                .anyMatch(t -> t.type() == TabType.FILTERED && t.name().equalsIgnoreCase(name))) {
            feedback(ctx, "Filtered tab '" + name + "' already exists.");
            return 0;
        }
        ChatManager.getTabs().add(new ChatTab(name, TabType.FILTERED,
                List.of(0, 1)));
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Added tab [" + name + "].");
        return 1;
    }

    private static int removeActiveTab(CommandContext<FabricClientCommandSource> ctx) {
        // The target is the active tab of the focused panel, not a named tab.
        ChatPanel panel = ChatManager.focusedPanel;
        if (panel == null) { feedback(ctx, "No focused panel."); return 0; }
        ChatTab tab = panel.getActiveTab();
        if (tab == null) { feedback(ctx, "No active tab."); return 0; }
        // Only allow removal of FILTERED, NOTES, SEARCH or player-deletable API tabs
        boolean isPlayerDeletableApiTab = tab.type() == TabType.API && tab.playerDeletable();
        // ALL, VANILLA and INFO tabs, and API tabs not marked player-deletable, are refused here
        // before any state changes.
        if (tab.type() != TabType.FILTERED && tab.type() != TabType.NOTES && tab.type() != TabType.SEARCH
                && !isPlayerDeletableApiTab) {
            feedback(ctx, "Cannot remove tab [" + tab.name() + "].");
            return 0;
        }
        ChatManager.getTabs().remove(tab);
        // Clearing the reference keeps contextTab from pointing at a tab that is no longer in the
        // list.
        if (ChatManager.contextTab == tab) ChatManager.contextTab = null;
        if (tab.type() == TabType.NOTES && ChatManager.activeNoteTab == tab) {
            // If the removed tab was the active note tab, the first remaining NOTES tab takes its
            // place, or null when none are left. The tab is already removed at this point, so it
            // cannot pick itself.
            ChatManager.activeNoteTab = (NoteTab) ChatManager.getTabs().stream()
                    .filter(t -> t.type() == TabType.NOTES).findFirst().orElse(null);
        }
        if (tab.type() == TabType.API) {
            // Only API tabs trigger the removal notice to the API.
            MultiChatApi.notifyTabRemoved(tab);
        }
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Removed tab [" + tab.name() + "].");
        return 1;
    }

    private static int setContext(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "tab");
        // The lookup accepts FILTERED and API tabs only, matching the names offered by
        // contextSuggestions.
        ChatTab tab = findContextTab(name);
        if (tab == null) { feedback(ctx, "Tab '" + name + "' not found."); return 0; }
        ChatManager.contextTab = tab;
        MultichatClient.saveTabsToConfig();
        // An empty context prefix is shown as "(none)" in the feedback.
        String prefix = tab.contextPrefix().isEmpty() ? "(none)" : tab.contextPrefix();
        feedback(ctx, "Context \u2192 [" + tab.name() + "] prefix: " + prefix);
        return 1;
    }

    private static int executeAction(CommandContext<FabricClientCommandSource> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        // The id is passed as-is to every TabActionCallback listener. The command returns 1 and
        // sends no feedback whether or not any listener acts on it.
        TabActionCallback.EVENT.invoker().onAction(id);
        return 1;
    }

    private static int infoShow(CommandContext<FabricClientCommandSource> ctx) {
        // The info tab is found by instanceof rather than by TabType, and the first InfoTab in the
        // list is used.
        InfoTab it = ChatManager.getTabs().stream()
                .filter(t -> t instanceof InfoTab).map(t -> (InfoTab) t)
                .findFirst().orElse(null);
        if (it == null) { feedback(ctx, "Info tab not found."); return 0; }
        // The feedback text calls panel id 1 "Panel 2".
        it.visibleOnPanels().add(1);
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Info tab shown on Panel 2.");
        return 1;
    }

    private static int infoHide(CommandContext<FabricClientCommandSource> ctx) {
        InfoTab it = ChatManager.getTabs().stream()
                .filter(t -> t instanceof InfoTab).map(t -> (InfoTab) t)
                .findFirst().orElse(null);
        if (it == null) { feedback(ctx, "Info tab not found."); return 0; }
        it.visibleOnPanels().remove(1);
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Info tab hidden from Panel 2.");
        return 1;
    }

    private static int infoPanelHide(CommandContext<FabricClientCommandSource> ctx) {
        // Panel id 1 is the one called "Panel 2" in messages. This disables the whole panel, not
        // only the info tab on it.
        ChatPanel panel = ChatManager.getAllPanels().stream()
                .filter(p -> p.id() == 1).findFirst().orElse(null);
        if (panel == null) { feedback(ctx, "Panel 2 not found."); return 0; }
        panel.setEnabled(false);
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Panel 2 hidden.");
        return 1;
    }

    private static int infoPanelShow(CommandContext<FabricClientCommandSource> ctx) {
        ChatPanel panel = ChatManager.getAllPanels().stream()
                .filter(p -> p.id() == 1).findFirst().orElse(null);
        if (panel == null) { feedback(ctx, "Panel 2 not found."); return 0; }
        panel.setEnabled(true);
        MultichatClient.saveTabsToConfig();
        feedback(ctx, "Panel 2 shown.");
        return 1;
    }

    private static int printHelp(CommandContext<FabricClientCommandSource> ctx) {
        LzClient.send(() -> LzClient.mc().gui.setScreen(HelpScreen.create(null)));
        return 1;
    }

    // ── suggestion providers ─────────────────────────────────────────────────

    private static SuggestionProvider<FabricClientCommandSource> noteSuggestions() {
        return (ctx, builder) -> {
            for (ChatTab tab : ChatManager.getTabs()) {
                if (tab.type() != TabType.NOTES) continue;
                // Both the typed text and the tab name are lower-cased, so matchesSubStr compares
                // them case-insensitively. The suggestion keeps the tab's original capitalisation.
                if (SharedSuggestionProvider.matchesSubStr(
                        builder.getRemaining().toLowerCase(), tab.name().toLowerCase())) {
                    builder.suggest(tab.name());
                }
            }
            return builder.buildFuture();
        };
    }

    private static SuggestionProvider<FabricClientCommandSource> panelSuggestions() {
        return (ctx, builder) -> {
            // Every panel is a candidate; panel names are not filtered by any other property.
            for (ChatPanel panel : ChatManager.getAllPanels()) {
                if (SharedSuggestionProvider.matchesSubStr(
                        builder.getRemaining().toLowerCase(), panel.name().toLowerCase())) {
                    builder.suggest(panel.name());
                }
            }
            return builder.buildFuture();
        };
    }

    private static SuggestionProvider<FabricClientCommandSource> editSuggestions() {
        return (ctx, builder) -> {
            for (ChatTab tab : ChatManager.getTabs()) {
                // Only FILTERED and API names are offered, which is the same set findEditableTab
                // can resolve.
                if (tab.type() != TabType.FILTERED && tab.type() != TabType.API) continue;
                if (SharedSuggestionProvider.matchesSubStr(
                        builder.getRemaining().toLowerCase(), tab.name().toLowerCase())) {
                    builder.suggest(tab.name());
                }
            }
            return builder.buildFuture();
        };
    }

    private static SuggestionProvider<FabricClientCommandSource> contextSuggestions() {
        return (ctx, builder) -> {
            for (ChatTab tab : ChatManager.getTabs()) {
                // Only FILTERED and API names are offered, which is the same set findContextTab
                // can resolve.
                if (tab.type() != TabType.FILTERED && tab.type() != TabType.API) continue;
                if (SharedSuggestionProvider.matchesSubStr(
                        builder.getRemaining().toLowerCase(), tab.name().toLowerCase())) {
                    builder.suggest(tab.name());
                }
            }
            return builder.buildFuture();
        };
    }

    /** Finds a player-editable tab by name; prefers FILTERED over API. */
    private static ChatTab findEditableTab(String name) {
        // A FILTERED match is returned as soon as it is found. An API match is only stored, so a
        // FILTERED tab wins whatever its position, and when several API tabs share the name, the
        // last one in the list is returned.
        ChatTab api = null;
        for (ChatTab tab : ChatManager.getTabs()) {
            if (!tab.name().equalsIgnoreCase(name)) continue;
            if (tab.type() == TabType.FILTERED) return tab;
            if (tab.type() == TabType.API) api = tab;
        }
        return api;
    }

    /** Finds a context-eligible tab by name; prefers FILTERED over API. */
    private static ChatTab findContextTab(String name) {
        // Same rule as findEditableTab: a FILTERED match returns at once, otherwise the last
        // matching API tab is returned, or null.
        ChatTab api = null;
        for (ChatTab tab : ChatManager.getTabs()) {
            if (!tab.name().equalsIgnoreCase(name)) continue;
            if (tab.type() == TabType.FILTERED) return tab;
            if (tab.type() == TabType.API) api = tab;
        }
        return api;
    }

    private static void feedback(CommandContext<FabricClientCommandSource> ctx, String msg) {
        // Every message gets the "[MultiChat] " prefix and is sent to the command source as
        // client-side feedback.
        ctx.getSource().sendFeedback(LzText.literal("[MultiChat] " + msg).mc());
    }
}
