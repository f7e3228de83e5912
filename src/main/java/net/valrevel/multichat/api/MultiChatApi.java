package net.valrevel.multichat.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.config.MultiChatConfig;

/**
 * Public API surface for Multichat.
 *
 * All event fields are non-nullable — they always point to a real Fabric Event instance.
 */
public final class MultiChatApi {

    /**
     * Keyed by mod id; insertion order is kept so iteration follows registration order.
     */
    private static final Map<String, MultiChatMod> MODS = new LinkedHashMap<>();

    private MultiChatApi() {}

    public static MultiChatMod register(String modId) {
        // Repeated registration with the same id returns the same instance rather than replacing
        // it.
        return MODS.computeIfAbsent(modId, MultiChatMod::new);
    }

    public static MultiChatMod getMod(String modId) {
        return MODS.get(modId);
    }

    public static final Event<MessageReceivedCallback> MESSAGE_RECEIVED = MessageReceivedCallback.EVENT;

    public static final Event<MessageAddedToTabCallback> MESSAGE_ADDED_TO_TAB = MessageAddedToTabCallback.EVENT;

    public static final Event<TabChangedCallback> TAB_CHANGED = TabChangedCallback.EVENT;

    public static final Event<MessageSentCallback> MESSAGE_SENT = MessageSentCallback.EVENT;

    public static final Event<TabActionCallback> TAB_ACTION = TabActionCallback.EVENT;

    public static final Event<PanelFocusedCallback> PANEL_FOCUSED = PanelFocusedCallback.EVENT;

    /** Returns all current tabs (both managed and API-registered). */
    public static List<ChatTab> getTabs() {
        // Read-only wrapper over the live list, so callers see later additions and removals.
        return Collections.unmodifiableList(ChatManager.getTabs());
    }

    /** Looks up a tab by its full {@code "modid:tabname"} ID, or null if not found. */
    public static ChatTab getTab(String fullId) {
        // Linear scan; with duplicate API ids the first tab in list order wins. A null fullId
        // throws.
        return ChatManager.getTabs().stream()
            .filter(t -> fullId.equals(t.apiId()))
            .findFirst()
            .orElse(null);
    }

    /** Returns the live config object. {@code null} before config is loaded. */
    public static MultiChatConfig getConfig() {
        return MultichatClient.CONFIG;
    }

    /** Clears the currently active context tab. */
    public static void clearContext() {
        ChatManager.contextTab = null;
    }

    /** Returns all display panels. */
    public static List<ChatPanel> getPanels() {
        return Collections.unmodifiableList(ChatManager.getAllPanels());
    }

    /** Returns the panel with the given id, or null if not found. */
    public static ChatPanel getPanel(int panelId) {
        return ChatManager.getAllPanels().stream().filter(p -> p.id() == panelId).findFirst().orElse(null);
    }

    /** Returns the primary panel. */
    public static ChatPanel getLeftPanel() {
        return ChatManager.primaryPanel();
    }

    /** Returns the second panel, or {@code null} if no second panel exists. */
    public static ChatPanel getRightPanel() {
        List<ChatPanel> panels = ChatManager.getAllPanels();
        // Panels are taken in list order, so the "right" panel is whichever sits at index one.
        return panels.size() > 1 ? panels.get(1) : null;
    }

    /** Returns the "All" tab, or {@code null} if there is none. */
    public static ChatTab getAllTab() {
        return ChatManager.getTabs().stream()
            .filter(t -> t.type() == TabType.ALL)
            .findFirst()
            .orElse(null);
    }

    /** Returns the panel that currently has focus, or {@code null} if unset. */
    public static ChatPanel getFocusedPanel() {
        return ChatManager.focusedPanel;
    }

    /**
     * Returns the tab currently set as the context tab, or {@code null} if none.
     */
    public static ChatTab getContextTab() {
        return ChatManager.contextTab;
    }

    /**
     * Routes a tab-removed notification to the owning MultiChatMod.
     * No-op if the tab has no API owner.
     */
    public static void notifyTabRemoved(ChatTab tab) {
        // The mod id is the text before the first colon, e.g. "foo:bar:baz" routes to mod "foo".
        if (tab.apiId() == null) return;
        int colon = tab.apiId().indexOf(':');
        if (colon < 0) return;
        MultiChatMod mod = MODS.get(tab.apiId().substring(0, colon));
        if (mod != null) mod.notifyTabRemoved(tab);
    }

    /** Returns all tabs visible on the given panel. */
    public static List<ChatTab> getTabsOnPanel(int panelId) {
        return ChatManager.getTabs().stream()
            .filter(t -> t.visibleOnPanels().contains(panelId))
            .toList();
    }
}
