package net.valrevel.multichat.client.filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.api.MessageReceivedCallback;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.SearchTab;
import net.valrevel.multichat.client.TabType;

/**
 * Sends each received chat message to the tabs that should show it.
 */
public class MessageRouter {

    /**
     * Text to route instead of the received component, if set. {@link #routeMessages}
     * uses it for the next message and clears it. {@code null} for normal incoming messages.
     */
    public static LzText pendingRaw = null;

    /**
     * An API tab that {@link #routeMessages} must not process the message into, even if
     * its rule set matches. {@code null} when no tab is to be skipped.
     */
    public static ChatTab skipTabOnRoute = null;

    public static void routeMessages(GuiMessage message) {
        LzText content = LzText.wrapMc(message.content());
        // A listener returning true cancels routing of this message; its pendingRaw is dropped.
        if (MessageReceivedCallback.EVENT.invoker().onMessageReceived(content)) { pendingRaw = null; return; }

        int tick = message.addedTime();
        LzMessageIndicator indicator = LzMessageIndicator.wrapNullable(message.tag());

        // pendingRaw is used once and cleared before any early exit below, as on a cancel above, so
        // it cannot leak into the next message.
        LzText rawLzText = pendingRaw;
        pendingRaw = null;
        if (rawLzText == null) rawLzText = content;

        // Normalized text is used for FILTERED and API tabs; SEARCH tabs use the full text.
        String fullText = rawLzText.mc().getString();
        // Normalization is a config option; when off, filters see the raw string.
        String filterText = MultichatClient.CONFIG.normalizeFilterText
                ? FilterRule.normalizeFilterText(fullText)
                : fullText;

        // Difference tabs grouped by layer, highest layer first.
        TreeMap<Integer, List<ChatTab>> diffByLayer =
            new TreeMap<>(Comparator.reverseOrder());
        for (ChatTab tab : ChatManager.getTabs()) {
            if (tab.type() == TabType.FILTERED && tab.differenceMode() && !tab.differenceException()) {
                diffByLayer.computeIfAbsent(tab.differenceLayerIndex(), k -> new ArrayList<>()).add(tab);
            }
        }
        boolean hasDiff = !diffByLayer.isEmpty();

        // One entry shared by every tab the message is processed into.
        LzChatEntry sharedEntry = new LzChatEntry(tick, rawLzText, indicator);

        for (ChatTab tab : ChatManager.getTabs()) {
            switch (tab.type()) {
                case ALL -> ChatManager.processMessage(tab, tick, content, indicator, rawLzText, sharedEntry);
                case FILTERED -> {
                    // Difference tabs (other than exceptions) are handled by the layer loop below.
                    if (tab.differenceMode() && !tab.differenceException()) break;
                    if (tab.filterRules().matches(filterText, indicator))
                        ChatManager.processMessage(tab, tick, content, indicator, rawLzText, sharedEntry);
                }
                case API -> {
                    // Skip the tab flagged by skipTabOnRoute; otherwise deliver only when a
                    // rule set is configured and matches.
                    if (tab == skipTabOnRoute) break;
                    // Unlike FILTERED tabs, an API tab with no rules gets nothing, because an
                    // empty rule set would otherwise match everything.
                    if (!tab.filterRules().isEmpty() && tab.filterRules().matches(filterText, indicator))
                        ChatManager.processMessage(tab, tick, content, indicator, rawLzText, sharedEntry);
                }
                case SEARCH -> {
                    SearchTab st = (SearchTab) tab;
                    // Search tabs get the unnormalized text and the tick as well.
                    if (st.matches(fullText, indicator, tick)) {
                        if (st.collapseIdentical())
                            ChatManager.addSearchMessageWithCollapse(st, tick, content, indicator, rawLzText, sharedEntry);
                        else
                            ChatManager.processMessage(st, tick, content, indicator, rawLzText, sharedEntry);
                    }
                }
            }
        }

        // Without difference tabs there is no need to check the other filtered tabs again.
        if (!hasDiff) return;

        // Difference tabs only receive the message when no non-difference filtered tab shows it:
        // first check tabs in active panels, then inclusion tabs in any enabled panel.
        boolean diffConsumed = false;
        // Any matching non-difference filtered tab in an active panel stops difference delivery.
        for (ChatTab tab : ChatManager.getAllActivePanelsTabs()) {
            if (tab.type() == TabType.FILTERED && !tab.differenceMode() && !tab.differenceException()) {
                if (tab.filterRules().matches(filterText, indicator)) {
                    diffConsumed = true; break;
                }
            }
        }
        if (!diffConsumed) {
            for (ChatTab tab : ChatManager.getTabs()) {
                if (tab.type() != TabType.FILTERED) continue;
                if (tab.differenceMode() || tab.differenceException()) continue;
                // Tabs not in active panels count only when marked for inclusion and present in
                // some enabled panel.
                if (!tab.differenceInclusion()) continue;
                if (!ChatManager.isTabInAnyEnabledPanel(tab)) continue;
                if (tab.filterRules().matches(filterText, indicator)) {
                    diffConsumed = true; break;
                }
            }
        }

        if (!diffConsumed) {
            // Deliver to the highest layer that has a match; lower layers are only tried
            // when the layers above had none.
            for (List<ChatTab> layerDiffTabs : diffByLayer.values()) {
                boolean layerMatched = false;
                for (ChatTab tab : layerDiffTabs) {
                    if (tab.filterRules().matches(filterText, indicator)) {
                        ChatManager.processMessage(tab, tick, content, indicator, rawLzText, sharedEntry);
                        layerMatched = true;
                    }
                }
                if (layerMatched) break;
            }
        }
    }
}
