package net.valrevel.multichat.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;

/**
 * Scope for a single mod's API-registered tabs. Obtain via {@link MultiChatApi#register(String)}.
 * All registered tabs share the mod's {@code modId} as a namespace and appear in the unified
 * tab list alongside user-created tabs.
 */
public class MultiChatMod {

    private final String modId;
    /**
     * Keyed by the short tab name, not the namespaced id.
     */
    private final Map<String, TabHandle> handles = new LinkedHashMap<>();

    MultiChatMod(String modId) {
        this.modId = modId;
    }

    /** Registers a tab visible on all panels. Returns the existing handle if already registered. */
    public TabHandle registerTab(String name, String displayName) {
        return registerTabInternal(name, displayName, allPanelIds());
    }

    /**
     * Registers a tab visible only on the listed panel IDs.
     * Returns the existing handle if already registered.
     */
    public TabHandle registerTab(String name, String displayName, int... panelIds) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int id : panelIds) ids.add(id);
        return registerTabInternal(name, displayName, ids);
    }

    /**
     * A handle whose tab was removed elsewhere is discarded and rebuilt, so re-registering after
     * removal yields a new tab.
     */
    private TabHandle registerTabInternal(String name, String displayName, Set<Integer> defaultPanels) {
        TabHandle existing = handles.get(name);
        if (existing != null) {
            if (existing.isReady()) return existing;
            handles.remove(name);
        }
        String fullId = modId + ":" + name;

        // Check persisted state first — saved values take priority over caller defaults.
        ChatTab saved = findSaved(fullId);
        // An empty saved name counts as unset and falls back to the caller's display name.
        String resolvedName = saved != null && !saved.name().isEmpty() ? saved.name() : displayName;
        // An empty saved panel set also falls back, so a tab is never restored visible on no
        // panels.
        Set<Integer> resolvedPanels = saved != null && !saved.visibleOnPanels().isEmpty()
            ? new LinkedHashSet<>(saved.visibleOnPanels()) : defaultPanels;

        ChatTab tab = new ChatTab(resolvedName, TabType.API, resolvedPanels);
        tab.setApiId(fullId);

        // Copies the filter lists' contents into the new tab rather than sharing the saved tab's
        // lists.
        if (saved != null) {
            tab.setTabColor(saved.tabColor());
            tab.filterRules().setWhitelistMode(saved.filterRules().whitelistMode());
            tab.filterRules().setBlacklistMode(saved.filterRules().blacklistMode());
            tab.filterRules().whitelist().addAll(saved.filterRules().whitelist());
            tab.filterRules().blacklist().addAll(saved.filterRules().blacklist());
            tab.setContextPrefix(saved.contextPrefix());
            tab.setContextCommandMode(saved.contextCommandMode());
            // Ping settings from the saved config.
            tab.setPingEnabled(saved.pingEnabled());
            tab.setPingSound(saved.pingSound());
            tab.setPingVolume(saved.pingVolume());
            tab.setPingPitch(saved.pingPitch());
            tab.setPingUseGlobalConditions(saved.pingUseGlobalConditions());
            tab.setPingCondAlways(saved.pingCondAlways());
            tab.setPingCondActiveTab(saved.pingCondActiveTab());
            tab.setPingCondUnfocusedTab(saved.pingCondUnfocusedTab());
            tab.setPingCondGameUnfocused(saved.pingCondGameUnfocused());
            tab.setPingCondAfk(saved.pingCondAfk());
            tab.setPingCondRequireSilence(saved.pingCondRequireSilence());
            tab.setPingCooldownSec(saved.pingCooldownSec());
            tab.setPingSilenceThresholdSec(saved.pingSilenceThresholdSec());
            tab.setPingAfkThresholdSec(saved.pingAfkThresholdSec());
        }

        // The tab must be in the list before refiltering and before the handle is built, because
        // isReady checks list membership.
        int savedAt = ChatManager.getTabs().indexOf(saved);
        if (savedAt >= 0) ChatManager.getTabs().set(savedAt, tab); else ChatManager.getTabs().add(tab);
        ChatManager.refilterTab(tab);
        TabHandle handle = new TabHandle(fullId, tab);
        handles.put(name, handle);
        return handle;
    }

    /**
     * Removes the tab from the unified tab bar and saves config.
     * Its {@link TabHandle#isReady()} returns {@code false} after this call.
     */
    public void unregisterTab(String name) {
        // Removing the handle first means a second call is a no-op and the callback fires only
        // once.
        TabHandle handle = handles.remove(name);
        if (handle == null) return;
        ChatManager.getTabs().remove(handle.getTab());
        // The config is saved before the removal callback runs, so the callback sees persisted
        // state without this tab.
        MultichatClient.saveTabsToConfig();
        handle.fireRemoved();
    }

    /**
     * Called by {@link MultiChatApi} when a tab owned by this mod is removed. Fires
     * {@link TabHandle#onRemoved} and removes the handle from the map.
     */
    void notifyTabRemoved(ChatTab tab) {
        // Identity match.
        handles.entrySet().removeIf(e -> {
            // Matches by reference, so an equal but distinct ChatTab does not remove the handle.
            if (e.getValue().getTab() == tab) { e.getValue().fireRemoved(); return true; }
            return false;
        });
    }

    /** Returns the handle for a previously registered tab, or null. */
    public TabHandle getTab(String name) {
        return handles.get(name);
    }

    /** Returns the full IDs of all currently registered tabs. */
    public List<String> getTabIds() {
        return handles.values().stream().map(TabHandle::getId).toList();
    }

    public String getModId() { return modId; }

    // ---- helpers ----

    /** Returns all display panels. Convenience shorthand for {@link MultiChatApi#getPanels()}. */
    public List<ChatPanel> getPanels() { return Collections.unmodifiableList(ChatManager.getAllPanels()); }

    /** Returns the panel with the given id, or null if not found. */
    public ChatPanel getPanel(int panelId) {
        return ChatManager.getAllPanels().stream().filter(p -> p.id() == panelId).findFirst().orElse(null);
    }

    /**
     * Snapshot of the panel ids at registration time; panels added later do not get the tab.
     */
    private static Set<Integer> allPanelIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (ChatPanel p : ChatManager.getAllPanels()) ids.add(p.id());
        return ids;
    }

    private static ChatTab findSaved(String fullId) {
        // Before the config loads, registration simply uses the caller's defaults.
        if (MultichatClient.CONFIG == null) return null;
        return MultichatClient.CONFIG.tabs.stream()
            .filter(t -> t.type() == TabType.API && fullId.equals(t.apiId()))
            .findFirst().orElse(null);
    }
}
