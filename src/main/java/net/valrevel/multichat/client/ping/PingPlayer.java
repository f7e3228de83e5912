package net.valrevel.multichat.client.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.valrevel.fabriclib.client.LzAfk;
import net.valrevel.fabriclib.client.LzSound;
import net.valrevel.fabriclib.registry.LzRegistry;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;

/**
 * Decides whether a ping should fire for a given tab and plays the
 * matching sound. Stateless aside from two caches that track last-played time
 * (for cooldown) and last-message time (for the silence check) per tab.
 *
 * <p>Each {@link ChatTab} carries its own ping settings; empty or negative values
 * fall back to the global config, and {@code pingUseGlobalConditions} makes the
 * tab use the global condition flags instead of its own.</p>
 */
public class PingPlayer {

    /** Tracks time of last ping sound per tab. Weak so closed tabs clean themselves up. */
    private static final Map<ChatTab, Long> lastPlayed = new WeakHashMap<>();

    /** Tracks the time of the latest message received per tab. Weak so closed tabs clean themselves up. */
    private static final Map<ChatTab, Long> lastMessageTime = new WeakHashMap<>();

    /**
     * Records the message time for the tab in {@link #lastMessageTime} so the
     * silence-before check sees the full activity picture.
     *
     * <p>Then, if pings are enabled and any of the tab's conditions hold
     * AND its silence-before condition (if set) holds, plays its configured
     * sound and updates {@link #lastPlayed} for the cooldown check.</p>
     */
    public static void playForTab(ChatTab tab) {
        // The timestamp is recorded before any early return, so messages that arrive while pings
        // are disabled or unmatched still count as activity for the silence check.
        long now = System.currentTimeMillis();
        // Read before the put below: the silence check has to compare against the previous
        // message, not the one being handled now.
        Long lastMsg = lastMessageTime.get(tab);
        lastMessageTime.put(tab, now);

        // Global master switch
        if (!MultichatClient.CONFIG.pingEnabled) return;

        if (!tab.pingEnabled()) return;

        // Resolve effective sound/pitch/volume: per-tab override (empty/negative =
        // global default) or the global config field.
        String soundId = tab.pingSound().isEmpty() ? MultichatClient.CONFIG.pingSound : tab.pingSound();
        // A negative per-tab value means "use global"; zero is a real override, so a volume of 0
        // is kept as silent rather than falling back.
        float volume   = tab.pingVolume()   < 0   ? MultichatClient.CONFIG.pingVolume   : tab.pingVolume();
        float pitch    = tab.pingPitch()    < 0   ? MultichatClient.CONFIG.pingPitch    : tab.pingPitch();
        int cooldownSec = tab.pingCooldownSec() < 0 ? MultichatClient.CONFIG.pingCooldownSec : tab.pingCooldownSec();
        int silenceThresholdSec = tab.pingSilenceThresholdSec() < 0 ? MultichatClient.CONFIG.pingSilenceThresholdSec : tab.pingSilenceThresholdSec();
        int afkThresholdSec = tab.pingAfkThresholdSec() < 0 ? MultichatClient.CONFIG.pingAfkThresholdSec : tab.pingAfkThresholdSec();

        // When set, all six condition flags come from the global config together; the tab's own
        // flags are ignored as a group, never mixed.
        boolean useGlobal = tab.pingUseGlobalConditions();
        boolean condAlways       = useGlobal ? MultichatClient.CONFIG.pingCondAlways       : tab.pingCondAlways();
        boolean condActiveTab    = useGlobal ? MultichatClient.CONFIG.pingCondActiveTab    : tab.pingCondActiveTab();
        boolean condUnfocused    = useGlobal ? MultichatClient.CONFIG.pingCondUnfocusedTab : tab.pingCondUnfocusedTab();
        boolean condGame         = useGlobal ? MultichatClient.CONFIG.pingCondGameUnfocused : tab.pingCondGameUnfocused();
        boolean condAfk          = useGlobal ? MultichatClient.CONFIG.pingCondAfk          : tab.pingCondAfk();
        boolean condSilence      = useGlobal ? MultichatClient.CONFIG.pingCondRequireSilence : tab.pingCondRequireSilence();

        boolean tabVisible = ChatManager.isTabActiveInAnyPanel(tab);
        boolean winFocused = LzSound.isWindowFocused();

        // Conditions are OR-ed: any one that holds is enough. Silence is not part of this set; it
        // is an extra gate applied afterwards.
        boolean anyCondition =
                condAlways
                || (condActiveTab && tabVisible)
                || (condUnfocused && !tabVisible)
                || (condGame && !winFocused)
                || (condAfk && LzAfk.isAfk(afkThresholdSec));
        if (!anyCondition) return;

        // Silence gate: only play if the previous message was at least
        // silenceThresholdSec ago. The current message has already updated the
        // timestamp above, so compare against the PREVIOUS one (captured at the
        // top of this method). null lastMsg means there's no prior message at
        // all - natural first-message case - fine to play.
        if (condSilence) {
            // Seconds are widened to long before multiplying, so large thresholds cannot overflow
            // int. With a threshold of 5 and a previous message 4999 ms ago, no ping plays.
            boolean silenceMet = lastMsg == null
                    || now - lastMsg >= silenceThresholdSec * 1000L;
            if (!silenceMet) return;
        }

        Long lastPinged = lastPlayed.get(tab);
        // A cooldown of zero or less turns the cooldown off. With a 10 s cooldown, a ping 9.9 s
        // after the last played one is dropped and lastPlayed stays unchanged.
        if (cooldownSec > 0 && lastPinged != null && now - lastPinged < cooldownSec * 1000L) {
            return;
        }
        // Only pings that actually play are stamped, so the cooldown is measured from the last
        // sound and not from the last message.
        lastPlayed.put(tab, now);
        LzSound.playMaster(soundId, volume, pitch);
    }

    /** All known sound ids, as reported by {@link LzRegistry#soundIds}. */
    public static Set<String> allSoundIds() {
        return LzRegistry.soundIds();
    }
}
