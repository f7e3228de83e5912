/*
 * Acts as the Fabric client entry point and owns the tab and panel layout held in the config. On
 * start it loads the config, rebuilds tabs and panels from it, adding any missing default tabs and
 * panels. It registers the command and mouse hooks, a one-shot rebuild on the first loaded tick,
 * and a ping on each message added to a tab. saveTabsToConfig() writes the live state back; it
 * runs at shutdown and after notes are added. textToJson and textFromJson convert note text to and
 * from stored JSON.
 */
package net.valrevel.multichat.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.valrevel.fabriclib.client.LzAfk;
import net.valrevel.fabriclib.config.LzConfig;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.api.MessageAddedToTabCallback;
import net.valrevel.multichat.client.command.MultiChatCommand;
import net.valrevel.multichat.client.config.MultiChatConfig;
import net.valrevel.multichat.client.mouse.MouseClient;
import net.valrevel.multichat.client.ping.PingPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultichatClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("multichat");

    /**
     * Assigned first in onInitializeClient(); restoreFromConfig(), ensureDefaultTabs() and
     * saveTabsToConfig() all read it.
     */
    public static MultiChatConfig CONFIG;

    public static String pendingChatText = null;

    /**
     * Makes the tick hook's rebuild run only once per client session.
     */
    private static boolean firstTime = true;

    @Override
    public void onInitializeClient() {
        CONFIG = LzConfig.load(MultiChatConfig.class);

        LzAfk.init();

        // Must come after the config load, since restoring reads CONFIG.tabs, noteTabs and panels.
        restoreFromConfig();

        MultiChatCommand.register();

        ClientLifecycleEvents.CLIENT_STARTED.register(client -> MouseClient.init());
        // Tabs are saved before the mouse cleanup when the client stops.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> { saveTabsToConfig(); MouseClient.cleanup(); });

        ClientTickEvents.END_CLIENT_TICK.register(minecraftClient -> {
            // Note and info tabs are rebuilt once, on the first tick with a loaded world, because
            // text restored from JSON may need it; note text is parsed again from its JSON here.
            if (firstTime && LzWorld.isLoaded()) {
                firstTime = false;
                // Rebuild note and info tabs now that world is loaded
                for (ChatTab tab : ChatManager.getTabs()) {
                    if (tab instanceof NoteTab nt) { nt.noteEntries().forEach(NoteTab.NoteEntry::restoreContent); nt.rebuildMessages(); }
                    if (tab instanceof InfoTab it) it.rebuildMessages();
                }
            }
        });

        // Each message added to any tab can trigger that tab's ping sound.
        MessageAddedToTabCallback.EVENT.register((tab, message) -> PingPlayer.playForTab(tab));
    }

    /**
     * Search and info tabs are left out of the tab list, and note tabs go in their own list. The
     * info tab keeps only whether it shows on panel index 1.
     */
    public static void saveTabsToConfig() {
        CONFIG.panels       = new ArrayList<>(ChatManager.getAllPanels());
        CONFIG.tabs         = ChatManager.getTabs().stream()
                .filter(t -> !(t instanceof NoteTab)
                        && t.type() != TabType.SEARCH
                        && t.type() != TabType.INFO)
                .collect(Collectors.toList());
        CONFIG.noteTabs     = ChatManager.getTabs().stream()
                .filter(t -> t instanceof NoteTab).map(t -> (NoteTab) t)
                .collect(Collectors.toList());
        CONFIG.activeNoteTabId = ChatManager.activeNoteTab != null
                ? ChatManager.activeNoteTab.id() : null;
        CONFIG.infoTabOnPanel2 = ChatManager.getTabs().stream()
                .filter(t -> t.type() == TabType.INFO)
                .anyMatch(t -> t.visibleOnPanels().contains(1));
        CONFIG.save();
    }

    /**
     * Order matters: regular tabs, then default tabs, then note tabs are appended, then panels.
     * Only after that is the id map built, so every restored tab can be found.
     */
    private static void restoreFromConfig() {
        ChatManager.getTabs().clear();
        ChatManager.getTabs().addAll(CONFIG.tabs);
        ensureDefaultTabs();

        // Note contents are parsed from JSON here, and again on the first tick with a loaded
        // world.
        for (NoteTab nt : CONFIG.noteTabs) {
            for (NoteTab.NoteEntry e : nt.noteEntries()) e.restoreContent();
            ChatManager.getTabs().add(nt);
        }

        ChatManager.getAllPanels().clear();
        ChatManager.getAllPanels().addAll(CONFIG.panels);
        ensureDefaultPanels();

        Map<UUID, ChatTab> tabById = new HashMap<>();
        for (ChatTab t : ChatManager.getTabs()) tabById.put(t.id(), t);

        ChatManager.activeNoteTab = null;
        // Uses the saved active note tab if its id still names a note tab; otherwise it falls back
        // to the first note tab, or none.
        if (CONFIG.activeNoteTabId != null) {
            ChatTab found = tabById.get(CONFIG.activeNoteTabId);
            if (found instanceof NoteTab nt) ChatManager.activeNoteTab = nt;
        }
        if (ChatManager.activeNoteTab == null) {
            ChatManager.activeNoteTab = ChatManager.getTabs().stream()
                    .filter(t -> t instanceof NoteTab)
                    .findFirst().map(t -> (NoteTab) t).orElse(null);
        }

        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (panel.panelContextTabId() != null)
                panel.setPanelContextTab(tabById.get(panel.panelContextTabId()));
            panel.setActiveTabId(panel.activeTabIndex());
            panel.scrollActiveTabIntoView();
        }
    }

    /**
     * Adds missing tabs in a fixed layout. Starting from [Custom], Vanilla goes to index 0, giving
     * [Vanilla, Custom]. All goes to the front, giving [All, Vanilla, Custom]. Info goes to index
     * 2, giving [All, Vanilla, Info, Custom].
     */
    private static void ensureDefaultTabs() {
        List<ChatTab> tabs = ChatManager.getTabs();
        boolean hasAll     = tabs.stream().anyMatch(t -> t.type() == TabType.ALL);
        boolean hasVanilla = tabs.stream().anyMatch(t -> t.type() == TabType.VANILLA);
        boolean hasInfo    = tabs.stream().anyMatch(t -> t.type() == TabType.INFO);

        if (!hasVanilla) {
            ChatTab vanilla = new ChatTab("Vanilla", TabType.VANILLA, List.of(0));
            int insertAt = hasAll ? 1 : 0;
            tabs.add(insertAt, vanilla);
        }
        if (!hasAll) tabs.addFirst(new ChatTab("All", TabType.ALL, List.of(0, 1)));

        if (!hasInfo) {
            // Info tab sits after All/Vanilla by default
            tabs.add(2, new InfoTab(CONFIG.infoTabOnPanel2 ? List.of(1) : List.of()));
        }
    }

    /**
     * Requires panel id 0 in slot 0 and id 1 in slot 1 and inserts a fresh panel wherever that
     * fails. Slot 0 is always forced to be primary, even when it was loaded.
     */
    private static void ensureDefaultPanels() {
        List<ChatPanel> panels = ChatManager.getAllPanels();

        if (panels.isEmpty() || panels.get(0).id() != 0) {
            ChatPanel p = new ChatPanel();
            p.setId(0); p.setPrimary(true); p.setEnabled(true);
            p.setAnchor(ChatPanel.Anchor.LEFT); p.setName("Main");
            p.setLockUnfocusedToFocused(false);
            panels.addFirst(p);
        }
        panels.get(0).setPrimary(true);

        if (panels.size() < 2 || panels.get(1).id() != 1) {
            ChatPanel p = new ChatPanel();
            p.setId(1); p.setEnabled(true);
            p.setAnchor(ChatPanel.Anchor.RIGHT); p.setName("Second");
            p.setLockUnfocusedToFocused(false);
            panels.add(1, p);

            // Default second panel to the Info tab
            List<ChatTab> visible = p.getVisibleTabs();
            // Only a newly created second panel is switched to the info tab; a loaded one keeps
            // its saved active tab.
            for (int i = 0; i < visible.size(); i++) {
                if (visible.get(i) instanceof InfoTab) { p.setActiveTabId(i); break; }
            }
        }
    }

    /**
     * Encodes text with the game's component codec. If encoding throws, it falls back to the plain
     * string wrapped in double quotes, with inner double quotes escaped.
     */
    static String textToJson(LzText text) {
        try {
            JsonElement el = ComponentSerialization.CODEC
                    .encodeStart(JsonOps.INSTANCE, text.mc())
                    .getOrThrow();
            return el.toString();
        } catch (Exception e) {
            return "\"" + text.mc().getString().replace("\"", "\\\"") + "\"";
        }
    }

    /**
     * Input that fails to parse or decode becomes literal text of the raw JSON string.
     */
    static LzText textFromJson(String json) {
        try {
            JsonElement el = JsonParser.parseString(json);
            Component t = ComponentSerialization.CODEC
                    .parse(JsonOps.INSTANCE, el)
                    .getOrThrow();
            return LzText.wrapMc(t);
        } catch (Exception e) {
            return LzText.literal(json);
        }
    }
}
