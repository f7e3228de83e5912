package net.valrevel.multichat.api;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.valrevel.fabriclib.client.LzChat;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabMode;
import net.valrevel.multichat.client.filter.MessageRouter;

/**
 * Wraps one API-registered tab; fullId has the form "modid:name".
 */
public class TabHandle {
    private final String fullId;
    private final ChatTab tab;
    private Runnable onRemovedCallback;

    TabHandle(String fullId, ChatTab tab) {
        this.fullId = fullId;
        this.tab = tab;
    }

    // ---- outbound ----

    public boolean sendMessage(LzText message) {
        return sendMessage(message, false);
    }

    /**
     * @param addToAll when true, also passes the message to the vanilla chat HUD.
     */
    public boolean sendMessage(LzText message, boolean addToAll) {
        // Returns false without side effects once the tab is removed or the HUD is absent.
        if (!isReady()) return false;
        int tick = LzChat.ticks();
        LzChatEntry entry = new LzChatEntry(tick, message, null);
        ChatTab.MessageEntry me = new ChatTab.MessageEntry(message, message, entry);
        // Adds the message to this tab first, so the tab holds it even when it is also passed to
        // the HUD.
        ChatManager.addNewMessage(tab, me);
        if (addToAll) {
            // Marks this tab to be skipped while the message is routed; cleared in finally
            // so a throw does not leave the flag set.
            MessageRouter.skipTabOnRoute = tab;
            // Without the skip flag, routing the HUD copy would add the message to this tab a
            // second time.
            try {
                LzChat.chatHud().addPlayerMessage(message.mc(), null, null);
            } finally {
                MessageRouter.skipTabOnRoute = null;
            }
        } else if (MultichatClient.CONFIG.logApiMessages) {
            MultichatClient.LOGGER.info(
                "[{}] {}", tab.name(), message.mc().getString());
        }
        return true;
    }

    public boolean sendMessage(Component message) {
        return sendMessage(LzText.wrapMc(message), false);
    }

    public boolean sendMessage(Component message, boolean addToAll) {
        return sendMessage(LzText.wrapMc(message), addToAll);
    }

    public boolean sendMessage(String message) {
        return sendMessage(LzText.literal(message), false);
    }

    public boolean sendMessage(String message, boolean addToAll) {
        return sendMessage(LzText.literal(message), addToAll);
    }

    // ---- discoverable accessor methods ----

    public TabHandle setName(String name) { tab.setName(name); return this; }
    /**
     * Passes the value through unchanged; how the tab reads alpha is decided by ChatTab.
     */
    public TabHandle setColor(int argbOrRgb) { tab.setTabColor(argbOrRgb); return this; }
    public TabHandle setMessageCap(int cap) { tab.setMessageCap(cap); return this; }
    public TabHandle setShowBadge(boolean show) { tab.setShowBadge(show); return this; }

    /**
     * Replaces the set of panels this tab is visible on.
     *
     * @param panelIds one or more panel IDs
     */
    public TabHandle setVisibleOnPanels(int... panelIds) {
        // With no arguments this leaves the tab visible on no panels.
        tab.visibleOnPanels().clear();
        for (int id : panelIds) tab.visibleOnPanels().add(id);
        return this;
    }

    /**
     * Adds or removes the tab from a single panel.
     *
     * @param panelId the panel ID
     * @param visible {@code true} to add, {@code false} to remove
     */
    public TabHandle setVisibleOnPanel(int panelId, boolean visible) {
        if (visible) tab.visibleOnPanels().add(panelId);
        else tab.visibleOnPanels().remove(panelId);
        return this;
    }

    /** Returns the set of panel IDs this tab is currently visible on (live view). */
    public Set<Integer> getVisiblePanels() { return tab.visibleOnPanels(); }

    // ---- ping settings ----

    public TabHandle setPingEnabled(boolean enabled) { tab.setPingEnabled(enabled); return this; }
    /**
     * Null is stored as the empty string.
     */
    public TabHandle setPingSound(String soundId) { tab.setPingSound(soundId != null ? soundId : ""); return this; }
    public TabHandle setPingVolume(float volume) { tab.setPingVolume(volume); return this; }
    public TabHandle setPingPitch(float pitch) { tab.setPingPitch(pitch); return this; }
    public TabHandle setPingCooldownSec(int seconds) { tab.setPingCooldownSec(seconds); return this; }
    public TabHandle setPingSilenceThresholdSec(int seconds) { tab.setPingSilenceThresholdSec(seconds); return this; }
    public TabHandle setPingAfkThresholdSec(int seconds) { tab.setPingAfkThresholdSec(seconds); return this; }

    /**
     * Sets whether this tab uses the global ping conditions instead of its own
     * per-tab condition flags.
     */
    public TabHandle setPingUseGlobalConditions(boolean useGlobal) {
        tab.setPingUseGlobalConditions(useGlobal); return this;
    }

    // Per-tab condition flags.
    public TabHandle setPingCondAlways(boolean enabled) { tab.setPingCondAlways(enabled); return this; }
    public TabHandle setPingCondUnfocusedTab(boolean enabled) { tab.setPingCondUnfocusedTab(enabled); return this; }
    public TabHandle setPingCondGameUnfocused(boolean enabled) { tab.setPingCondGameUnfocused(enabled); return this; }
    public TabHandle setPingCondAfk(boolean enabled) { tab.setPingCondAfk(enabled); return this; }
    public TabHandle setPingCondRequireSilence(boolean enabled) { tab.setPingCondRequireSilence(enabled); return this; }

    /** {@code true} if pings are enabled for this tab. */
    public boolean getPingEnabled() { return tab.pingEnabled(); }
    public String getPingSound() { return tab.pingSound(); }
    public float getPingVolume() { return tab.pingVolume(); }
    public float getPingPitch() { return tab.pingPitch(); }
    public int getPingCooldownSec() { return tab.pingCooldownSec(); }
    public int getPingSilenceThresholdSec() { return tab.pingSilenceThresholdSec(); }
    public int getPingAfkThresholdSec() { return tab.pingAfkThresholdSec(); }
    public boolean getPingUseGlobalConditions() { return tab.pingUseGlobalConditions(); }

    // ---- message storage ----

    /** Returns a snapshot of the messages currently stored on this tab. */
    public List<LzText> getMessages() {
        return tab.messages().stream().map(ChatTab.MessageEntry::content).toList();
    }

    /** Unmodifiable live view of the stored message entries. */
    public List<ChatTab.MessageEntry> getMessageEntries() {
        // Changes to the tab show through the view; writing through it throws.
        return Collections.unmodifiableList(tab.messages());
    }

    /** Removes all stored messages and clears rendered lines from every panel. */
    public TabHandle clearMessages() {
        tab.clearMessages();
        for (ChatPanel panel : ChatManager.getAllPanels()) panel.clearTabLines(tab);
        return this;
    }

    /**
     * Adds a message to this tab's backing list and appends it to all active panels
     * without going through the regular new-message path.
     */
    public TabHandle addMessageSilent(LzText message) {
        int tick = LzChat.ticks();
        LzChatEntry entry = new LzChatEntry(tick, message, null);
        ChatTab.MessageEntry me = new ChatTab.MessageEntry(message, message, entry);
        // Skips ChatManager.addNewMessage, so whatever that path does is not done here.
        tab.addFirst(me); // tracked list is newest-first
        // Evicts at most one entry. A cap of zero or below means no limit; e.g. cap 100 and 101
        // entries drops the oldest.
        if (tab.messageCap() > 0 && tab.messageCount() > tab.messageCap()) tab.removeLast();
        // Only active panels get the line; inactive ones are not updated here.
        for (ChatPanel panel : ChatManager.getAllActivePanels()) panel.addTabMessage(tab, me);
        return this;
    }

    public TabHandle addMessageSilent(Component message) { return addMessageSilent(LzText.wrapMc(message)); }
    public TabHandle addMessageSilent(String message) { return addMessageSilent(LzText.literal(message)); }

    /** Replaces all stored messages with the provided list. */
    public TabHandle setMessages(List<LzText> messages) {
        // Old lines are cleared on every panel, active or not, before the new list is loaded.
        tab.clearMessages();
        for (ChatPanel panel : ChatManager.getAllPanels()) panel.clearTabLines(tab);
        // All replacement messages share one tick value.
        int tick = LzChat.ticks();
        // Tracked list expects newest-first; caller passes oldest-first, so addFirst in order.
        for (LzText msg : messages) {
            LzChatEntry entry = new LzChatEntry(tick, msg, null);
            // The cap is not applied here, so the list can grow past messageCap.
            tab.addFirst(new ChatTab.MessageEntry(msg, msg, entry));
        }
        // Rebuilding after all inserts avoids updating the panels once per message.
        for (ChatPanel panel : ChatManager.getAllActivePanels()) panel.rebuildTabLines(tab);
        return this;
    }

    // ---- unread ----

    /** Returns the number of unread messages for this tab. */
    public int getUnreadCount() { return tab.unreadCount(); }

    /** Resets the unread count. */
    public TabHandle clearUnread() { tab.clearUnread(); return this; }

    // ---- custom content ----

    /**
     * Replaces the tab's rendered content with the provided list of lines and switches
     * the tab to {@link TabMode#CUSTOM_CONTENT} mode. Use {@link #useRoutedMessages()}
     * to switch back to displaying routed messages again.
     */
    public TabHandle setContent(List<LzText> lines) { return setContent(lines, false); }

    /**
     * @param resetScroll when true, the panels reset the scroll position for the new content.
     */
    public TabHandle setContent(List<LzText> lines, boolean resetScroll) {
        // The lines are stored on the tab and also pushed to the active panels.
        tab.setCustomRawLines(lines);
        tab.setContentMode(TabMode.CUSTOM_CONTENT);
        for (ChatPanel panel : ChatManager.getAllActivePanels()) {
            panel.setCustomTabLines(tab, lines, resetScroll);
        }
        return this;
    }

    /**
     * Switches this tab to {@link TabMode#CUSTOM_CONTENT} mode without changing the
     * content.
     */
    public TabHandle useCustomContent() { tab.setContentMode(TabMode.CUSTOM_CONTENT); return this; }

    /**
     * Switches this tab back to {@link TabMode#ROUTED_MESSAGES} mode.
     */
    public TabHandle useRoutedMessages() { tab.setContentMode(TabMode.ROUTED_MESSAGES); return this; }

    /**
     * Returns {@code true} if this tab is currently in {@link TabMode#CUSTOM_CONTENT} mode.
     */
    public boolean isCustomContent() { return tab.contentMode() == TabMode.CUSTOM_CONTENT; }

    /** Returns a fresh UUID string suitable for use as a custom {@code actionId}. */
    public String newActionId() { return UUID.randomUUID().toString(); }

    // ---- context ----

    /**
     * Makes this tab the active context tab.
     */
    public TabHandle setAsContext() { ChatManager.contextTab = tab; return this; }

    /**
     * Removes this tab as the context tab if it is currently active. No effect otherwise.
     */
    public TabHandle clearContext() {
        // Compared by reference so that another tab's context is never cleared.
        if (ChatManager.contextTab == tab) ChatManager.contextTab = null;
        return this;
    }

    /** Sets the text prepended to input when this tab is the active input target. */
    public TabHandle setContextPrefix(String prefix) { tab.setContextPrefix(prefix); return this; }

    /**
     * Sets whether the context prefix is treated as a command.
     */
    public TabHandle setContextCommandMode(boolean asCmd) { tab.setContextCommandMode(asCmd); return this; }

    /** Returns the current input prefix for this tab. */
    public String getContextPrefix() { return tab.contextPrefix(); }

    // ---- visibility ----

    /**
     * Controls whether players can delete this tab.
     */
    public TabHandle setPlayerDeletable(boolean v) { tab.setPlayerDeletable(v); return this; }

    /** Returns whether this tab can be deleted by the player. */
    public boolean isPlayerDeletable() { return tab.playerDeletable(); }

    // ---- lifecycle ----

    /**
     * Registers a callback to run when this tab is removed, either through
     * {@link MultiChatMod#unregisterTab(String)} or any other removal path.
     * Calling this method overwrites any previously registered callback.
     */
    public TabHandle onRemoved(Runnable callback) { this.onRemovedCallback = callback; return this; }

    /** Runs the registered removal callback if set. */
    void fireRemoved() { if (onRemovedCallback != null) onRemovedCallback.run(); }

    // ---- accessors ----

    public String getId() { return fullId; }
    public ChatTab getTab() { return tab; }

    /** Returns {@code true} if the chat HUD exists and the tab is still registered. */
    public boolean isReady() {
        // Also false while the chat HUD is missing, even if the tab is still in the list.
        return LzChat.chatHud() != null && ChatManager.getTabs().contains(tab);
    }
}
