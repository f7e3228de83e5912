package net.valrevel.multichat.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.MultiElementListEntry;
import me.shedaniel.clothconfig2.gui.entries.NestedListListEntry;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.client.LzSound;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.filter.BlacklistMode;
import net.valrevel.multichat.client.filter.FilterRule;
import net.valrevel.multichat.client.filter.FilterType;
import net.valrevel.multichat.client.filter.IndicatorFilter;
import net.valrevel.multichat.client.filter.WhitelistMode;
import net.valrevel.multichat.client.ping.PingPlayer;

/**
 * Builds a Cloth Config v2 screen for editing a single {@link ChatTab}.
 * Each tab type shows a tailored set of options across categorised pages:
 *
 * <ul>
 *   <li><b>ALL</b> — one "Settings" category: show badge.</li>
 *   <li><b>FILTERED</b> / <b>API</b> — "Settings" category: name, timestamps,
 *       collapse settings, message cap, show badge, tab color, context options.
 *       "Sound Pings" category. "Difference Mode" category (FILTERED only).
 *       "Whitelist" and "Blacklist" categories.</li>
 * </ul>
 *
 * <p>The mutable inner type {@link MutableRule} lets Cloth Config's
 * {@code NestedListListEntry} update rule fields in place; the edited rules
 * are converted back to {@link FilterRule}s on save.
 */
public class TabEditScreen {

    /** Mutable shadow of {@link FilterRule} for Cloth Config's nested list editor. */
    private static class MutableRule {
        FilterType type;
        String value;
        IndicatorFilter indicator;

        /**
         * Fields are left non-final so the nested editor's save consumers can overwrite them in
         * place.
         */
        MutableRule(FilterType type, String value, IndicatorFilter indicator) {
            this.type = type; this.value = value; this.indicator = indicator;
        }

        /**
         * A new immutable FilterRule is built from whatever the fields hold at save time.
         */
        FilterRule toFilterRule() {
            return new FilterRule(type, value, indicator);
        }
    }

    /**
     * Builds and returns a Cloth Config {@link Screen} for editing {@code tab}.
     * The caller is responsible for pushing the returned screen onto the
     * Minecraft screen stack.
     *
     * @param parent {@link Screen} to return to on cancel
     * @param tab    the {@link ChatTab} to edit (mutated in-place on save)
     * @return a ready-to-display {@link Screen} for tab editing
     */
    public static Screen create(Screen parent, ChatTab tab) {
        // The saving runnable runs after every entry has saved, so a ticked refilter uses the saved
        // rules; it then writes every tab to config. The per-entry save consumers are what mutate
        // this tab, so both must run for an edit to persist.
        final boolean[] refilter = { false };
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(LzText.literal("Edit Tab: " + tab.name()).mc())
                .setSavingRunnable(() -> { if (refilter[0]) ChatManager.refilterTab(tab); MultichatClient.saveTabsToConfig(); });
        ConfigEntryBuilder eb = builder.entryBuilder();

        // ---- ALL tab: simple config screen ----
        if (tab.type() == TabType.ALL) {
            ConfigCategory settings = builder.getOrCreateCategory(
                    LzText.literal("Settings").mc());
            // Badge is the only option offered for the ALL tab.
            settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Badge").mc(), tab.showBadge())
                    .setDefaultValue(true)
                    .setTooltip(LzText.literal("Show unread count badge on this tab.").mc())
                    .setSaveConsumer(tab::setShowBadge)
                    .build());
            // The ALL tab gets only the badge toggle. None of the filter, ping or name entries
            // below apply to it.
            return builder.build();
        }

        // ---- FILTERED and API tabs ----
        var settings = builder.getOrCreateCategory(LzText.literal("Settings").mc());

        // Name, timestamps, collapse, and cap are only editable for FILTERED and API tabs.
        if (tab.type() == TabType.FILTERED || tab.type() == TabType.API) {
            settings.addEntry(eb.startStrField(LzText.literal("Name").mc(), tab.name())
                    .setDefaultValue(tab.name())
                    .setErrorSupplier(v -> {
                        // Whitespace-only names are rejected because the name is trimmed before it
                        // is saved.
                        if (v.trim().isEmpty()) return Optional.of(LzText.literal("Name cannot be empty.").mc());
                        // Only tabs without an API id are checked for name clashes with other FILTERED tabs.
                        if (tab.apiId() == null) {
                            // The clash check compares trimmed, case-insensitive names against
                            // FILTERED tabs only, and excludes this tab so re-saving an unchanged
                            // name passes.
                            boolean clash = ChatManager.getTabs().stream()
                                    .filter(t -> t != tab && t.type() == TabType.FILTERED)
                                    .anyMatch(t -> t.name().equalsIgnoreCase(v.trim()));
                            if (clash) return Optional.of(LzText.literal("A tab with that name already exists.").mc());
                        }
                        return Optional.empty();
                    })
                    .setSaveConsumer(v -> tab.setName(v.trim()))
                    .build());

            settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Timestamps").mc(), tab.showTimestamps())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("Prepend a timestamp to each message.").mc())
                    .setSaveConsumer(tab::setShowTimestamps)
                    .build());

            settings.addEntry(eb.startBooleanToggle(LzText.literal("Collapse Repeating").mc(), tab.collapseRepeating())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("Stack identical messages with a counter.").mc())
                    .setSaveConsumer(tab::setCollapseRepeating)
                    .build());

            settings.addEntry(eb.startBooleanToggle(LzText.literal("Collapse: Match Formatting").mc(), tab.collapseMatchFormatting())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("Only collapse if formatting is also identical.").mc())
                    .setSaveConsumer(tab::setCollapseMatchFormatting)
                    .build());

            // setMin(0) keeps negative caps out. 0 is the unlimited value, not an empty cap.
            settings.addEntry(eb.startIntField(LzText.literal("Message Cap").mc(), tab.messageCap())
                    .setDefaultValue(0)
                    .setMin(0)
                    .setTooltip(LzText.literal("Max messages stored. 0 = unlimited.").mc())
                    .setSaveConsumer(tab::setMessageCap)
                    .build());
        }

        // Badge, color and context options for FILTERED and API tabs.
        if (tab.type() == TabType.FILTERED || tab.type() == TabType.API) {
            settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Badge").mc(), tab.showBadge())
                    .setDefaultValue(true)
                    .setTooltip(LzText.literal("Show unread count badge on this tab.").mc())
                    .setSaveConsumer(tab::setShowBadge)
                    .build());

            // RGB color picker for the custom tab highlight (0 = no custom color / default gray)
            settings.addEntry(eb.startColorField(LzText.literal("Tab Color").mc(), tab.tabColor())
                    .setDefaultValue(0)
                    .setTooltip(LzText.literal("Custom tab color. 000000 = default gray.").mc())
                    .setSaveConsumer(tab::setTabColor)
                    .build());

            // Context prefix: prepended when this tab's context is active
            settings.addEntry(eb.startStrField(LzText.literal("Context Prefix").mc(), tab.contextPrefix())
                    .setDefaultValue("")
                    .setTooltip(LzText.literal("Prefix prepended when this tab's context is active.").mc())
                    .setSaveConsumer(v -> tab.setContextPrefix(v.trim()))
                    .build());

            // ON: sent as a command. OFF: sent as chat text.
            settings.addEntry(eb.startBooleanToggle(LzText.literal("Context Command Mode").mc(), tab.contextCommandMode())
                    .setDefaultValue(true)
                    .setTooltip(LzText.literal("ON: sent as command. OFF: sent as chat text.").mc())
                    .setSaveConsumer(tab::setContextCommandMode)
                    .build());
        }

        // The refilter toggle is built with false rather than a tab value, so it never persists. A
        // rescan happens only on a save where it was ticked.
        if (tab.type() == TabType.FILTERED) {
            // Refilter checkbox: when toggled just before saving, forces a full rescan of
            // all stored messages through the tab's current filter rules.
            settings.addEntry(eb.startBooleanToggle(LzText.literal("Refilter on Save").mc(), false)
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("Rescan all messages and rebuild this tab on save.").mc())
                    .setSaveConsumer(v -> refilter[0] = v)
                    .build());
        }

        // The remaining categories are only shown for FILTERED and API tabs.
        if (tab.type() != TabType.FILTERED && tab.type() != TabType.API) {
            // By this point only FILTERED and API tabs continue. Any other type stops with just
            // the Settings entries added above.
            return builder.build();
        }

        // ---- Sound Ping category ----
        var pingsCat = builder.getOrCreateCategory(LzText.literal("Sound Pings").mc());

        // Master enable toggle for this tab.
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Enable Sound Ping").mc(), tab.pingEnabled())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Play a sound when a message arrives in this tab. Requires global switch on in Settings → Sound Pings.").mc())
                .setSaveConsumer(tab::setPingEnabled)
                .build());

        // Per-tab sound / volume / pitch — sentinel values (empty string / -1) mean "inherit global".
        // An in-tab test calls playMaster directly so the user can preview settings
        // without toggling Enable Sound Ping.

        // Capture the tab's sound at open; the arrays hold the effective values used for previews.
        String tabSoundAtOpen = tab.pingSound();
        // Single-element arrays let the save consumers and the browser callback below update these
        // values, because lambdas can only capture effectively final locals. They hold the
        // effective sound, volume and pitch for previews: an empty tab sound or a negative volume
        // or pitch is the "inherit global" sentinel, so it is resolved to the current global value
        // here.
        final String[] snd = { tabSoundAtOpen.isEmpty() ? MultichatClient.CONFIG.pingSound : tabSoundAtOpen };
        final float[]  vol = { tab.pingVolume() < 0f ? MultichatClient.CONFIG.pingVolume : tab.pingVolume() };
        final float[]  pit = { tab.pingPitch()  < 0f ? MultichatClient.CONFIG.pingPitch  : tab.pingPitch() };

        pingsCat.addEntry(eb.startDropdownMenu(
                LzText.literal("Ping Sound").mc(),
                DropdownMenuBuilder.TopCellElementBuilder.of(snd[0], s -> s),
                DropdownMenuBuilder.CellCreatorBuilder.of())
                .setDefaultValue(MultichatClient.CONFIG.pingSound)
                .setSelections(PingPlayer.allSoundIds())
                .setTooltip(LzText.literal("Sound ID. Clear to inherit from global default.").mc())
                .setSaveConsumer(v -> {
                    String s = v.trim();
                    // Collapse "same as global, never explicitly set" → "" so the tab
                    // keeps inheriting future global changes without locking in a copy.
                    String toSave = tabSoundAtOpen.isEmpty() && s.equals(MultichatClient.CONFIG.pingSound) ? "" : s;
                    tab.setPingSound(toSave);
                    // The preview sound is resolved to the global value when the saved value is
                    // the empty sentinel, so Test Ping never plays an empty id.
                    snd[0] = toSave.isEmpty() ? MultichatClient.CONFIG.pingSound : toSave;  // keep Test Ping in sync
                })
                .build());
        // Picking a sound in the browser writes the explicit id to the tab straight away, without
        // the "" collapse applied by the dropdown, and previews it with the current effective
        // pitch and volume.
        pingsCat.addEntry(SoundBrowser.build(eb, PingPlayer.allSoundIds(),
                soundId -> {
                    tab.setPingSound(soundId);
                    snd[0] = soundId;
                    LzSound.playMaster(soundId, vol[0], pit[0]);
                }));
        // The slider works in whole percent from -1 to 200, where -1 keeps the inherit sentinel.
        // The tab stores the converted value, not the percentage.
        pingsCat.addEntry(eb.startIntSlider(LzText.literal("Ping Volume").mc(),
                        MultiChatConfig.pingVolPct(tab.pingVolume()), -1, 200)
                .setDefaultValue(-1)
                .setTooltip(LzText.literal("0–200%. -1 = inherit global default.").mc())
                .setSaveConsumer(v -> {
                    tab.setPingVolume(MultiChatConfig.fromPingVolPct(v));
                    // A negative slider value means inherit, so the preview falls back to the
                    // global volume instead of the converted sentinel.
                    vol[0] = v < 0 ? MultichatClient.CONFIG.pingVolume : MultiChatConfig.fromPingVolPct(v);
                })
                .build());
        pingsCat.addEntry(eb.startIntSlider(LzText.literal("Ping Pitch").mc(),
                        MultiChatConfig.pingPitchPct(tab.pingPitch()), -1, 200)
                .setDefaultValue(-1)
                .setTooltip(LzText.literal("50–200. -1 = inherit global default.").mc())
                .setSaveConsumer(v -> {
                    tab.setPingPitch(MultiChatConfig.fromPingPitchPct(v));
                    // Same inherit rule as volume: a negative value makes the preview use the
                    // global pitch.
                    pit[0] = v < 0 ? MultichatClient.CONFIG.pingPitch : MultiChatConfig.fromPingPitchPct(v);
                })
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Test Ping Sound").mc(), false)
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Toggle ON then Save to play the current sound settings.").mc())
                .setSaveConsumer(v -> {
                    // The toggle always opens OFF, so the preview plays only on a save where the
                    // user switched it ON. It uses whatever snd/vol/pit hold when this consumer
                    // runs.
                    if (v) LzSound.playMaster(snd[0].isEmpty() ? MultichatClient.CONFIG.pingSound : snd[0], vol[0], pit[0]);
                })
                .build());

        // Per-tab condition overrides
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Use Global Ping Conditions").mc(), tab.pingUseGlobalConditions())
                .setDefaultValue(true)
                .setTooltip(LzText.literal("When ON, this tab uses the global ping conditions from Settings → Sound Pings. Turn OFF to override with tab-specific conditions below.").mc())
                .setSaveConsumer(tab::setPingUseGlobalConditions)
                .build());
        pingsCat.addEntry(eb.startTextDescription(
                LzText.literal("Tab-specific conditions below are ignored when Use Global is ON.\nOR logic: ping fires if any enabled condition is true.").mc())
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Ping Always").mc(), tab.pingCondAlways())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Ping on every message regardless of focus or AFK state.").mc())
                .setSaveConsumer(tab::setPingCondAlways)
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Tab Active").mc(), tab.pingCondActiveTab())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Ping even when this tab is currently visible on a panel. Useful when you need an audio alert regardless of whether you're watching the tab.").mc())
                .setSaveConsumer(tab::setPingCondActiveTab)
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Tab Unfocused").mc(), tab.pingCondUnfocusedTab())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Ping when this tab is not active on any panel.").mc())
                .setSaveConsumer(tab::setPingCondUnfocusedTab)
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Game Unfocused").mc(), tab.pingCondGameUnfocused())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Ping when the Minecraft window does not have OS focus.").mc())
                .setSaveConsumer(tab::setPingCondGameUnfocused)
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when AFK").mc(), tab.pingCondAfk())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Ping when mouse has not moved for AFK Threshold seconds.").mc())
                .setSaveConsumer(tab::setPingCondAfk)
                .build());
        pingsCat.addEntry(eb.startBooleanToggle(LzText.literal("Require Silence").mc(), tab.pingCondRequireSilence())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("AND gate: the gap between the previous message and this one must be >= Silence Threshold. Any message resets the clock — pure inter-message silence.").mc())
                .setSaveConsumer(tab::setPingCondRequireSilence)
                .build());
        // The minimum is -1 so the inherit sentinel stays reachable. 0 and above are explicit
        // seconds.
        pingsCat.addEntry(eb.startIntField(LzText.literal("Silence Threshold (s)").mc(), tab.pingSilenceThresholdSec())
                .setDefaultValue(-1).setMin(-1)
                .setTooltip(LzText.literal("Seconds of no messages before Require Silence triggers. -1 = inherit global.").mc())
                .setSaveConsumer(tab::setPingSilenceThresholdSec)
                .build());
        // Same -1 inherit sentinel as the silence threshold.
        pingsCat.addEntry(eb.startIntField(LzText.literal("AFK Threshold (s)").mc(), tab.pingAfkThresholdSec())
                .setDefaultValue(-1).setMin(-1)
                .setTooltip(LzText.literal("Seconds without mouse movement before considered AFK. -1 = inherit global.").mc())
                .setSaveConsumer(tab::setPingAfkThresholdSec)
                .build());
        // -1 inherits the global cooldown, while 0 is an explicit "no cooldown"; the two are not
        // the same.
        pingsCat.addEntry(eb.startIntField(LzText.literal("Ping Cooldown (s)").mc(), tab.pingCooldownSec())
                .setDefaultValue(-1).setMin(-1)
                .setTooltip(LzText.literal("Min seconds between pings. -1 = inherit global. 0 = no cooldown.").mc())
                .setSaveConsumer(tab::setPingCooldownSec)
                .build());

        // ---- Difference Mode category (FILTERED only) ----
        if (tab.type() == TabType.FILTERED) {
            var diffCat = builder.getOrCreateCategory(LzText.literal("Difference Mode").mc());

            // Difference mode routes messages through a layered pipeline.
            diffCat.addEntry(eb.startBooleanToggle(LzText.literal("Difference Mode").mc(), tab.differenceMode())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("Routes messages through a layered pipeline. Lower-index layers claim messages first.").mc())
                    .setSaveConsumer(tab::setDifferenceMode)
                    .build());

            // Layer index: higher = higher priority. Tabs at the same layer receive
            // the message together; negative numbers are allowed.
            diffCat.addEntry(eb.startIntField(LzText.literal("Difference Layer").mc(), tab.differenceLayerIndex())
                    .setDefaultValue(0)
                    .setTooltip(LzText.literal("Layer index. Higher = higher priority. All matching tabs at the same index receive the message together. Negative numbers allowed.").mc())
                    .setSaveConsumer(tab::setDifferenceLayerIndex)
                    .build());

            // Exception tabs receive messages but don't block the pipeline
            diffCat.addEntry(eb.startBooleanToggle(LzText.literal("Difference Exception").mc(), tab.differenceException())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("This tab receives messages normally but never blocks the pipeline. Other diff tabs are unaffected by what this tab matches.").mc())
                    .setSaveConsumer(tab::setDifferenceException)
                    .build());

            // Inclusion tabs block the pipeline even when not active, as long as
            // they are assigned to an enabled panel.
            diffCat.addEntry(eb.startBooleanToggle(LzText.literal("Difference Inclusion").mc(), tab.differenceInclusion())
                    .setDefaultValue(false)
                    .setTooltip(LzText.literal("When enabled, this tab blocks the difference pipeline even when it is not the active tab — as long as it is assigned to any enabled panel.").mc())
                    .setSaveConsumer(tab::setDifferenceInclusion)
                    .build());

            // Inline example for the layered difference pipeline (all tabs on same layer receive together)
            diffCat.addEntry(eb.startTextDescription(LzText.format(
                    """
                    &eExample&r: &aGuild&r layer &e2&r, &aTrade&r layer &e2&r, &6Other&r layer &e0
                    &7Guild message matches &aGuild&7 (layer 2, highest) — both &aGuild&7 and &aTrade&7
                    &7share layer 2, so &aGuild&7 gets it. &6Other&7 at layer 0 never sees it.
                    &7A message matching neither layer-2 tab falls down to &6Other&7 at layer 0."""
            ).mc()).build());
        }

        // ---- Whitelist category ----
        var wlCat = builder.getOrCreateCategory(LzText.literal("Whitelist").mc());
        wlCat.addEntry(eb.startEnumSelector(LzText.literal("Whitelist Mode").mc(), WhitelistMode.class,
                tab.filterRules().whitelistMode())
                .setDefaultValue(WhitelistMode.ANY)
                .setTooltip(LzText.literal("ANY: match any rule. ALL: must match every rule.").mc())
                .setSaveConsumer(tab.filterRules()::setWhitelistMode)
                .build());
        // The list is cleared and refilled rather than replaced, so the whitelist instance held by
        // the tab's filter rules stays the same. Rule order follows the editor's order, and an
        // empty editor list leaves an empty whitelist.
        wlCat.addEntry(buildRuleList(eb, LzText.literal("Whitelist"),
                tab.filterRules().whitelist(),
                list -> { tab.filterRules().whitelist().clear();
                           list.forEach(mr -> tab.filterRules().whitelist().add(mr.toFilterRule())); }));

        // ---- Blacklist category ----
        var blCat = builder.getOrCreateCategory(LzText.literal("Blacklist").mc());
        blCat.addEntry(eb.startEnumSelector(LzText.literal("Blacklist Mode").mc(), BlacklistMode.class,
                tab.filterRules().blacklistMode())
                .setDefaultValue(BlacklistMode.ANY)
                .setTooltip(LzText.literal("ANY: exclude if any rule matches. ALL: exclude only if all rules match.").mc())
                .setSaveConsumer(tab.filterRules()::setBlacklistMode)
                .build());
        // Same in-place replacement as the whitelist: the blacklist instance is kept, and its
        // contents become exactly the edited rules, in order.
        blCat.addEntry(buildRuleList(eb, LzText.literal("Blacklist"),
                tab.filterRules().blacklist(),
                list -> { tab.filterRules().blacklist().clear();
                           list.forEach(mr -> tab.filterRules().blacklist().add(mr.toFilterRule())); }));

        return builder.build();
    }

    /**
     * Creates a Cloth Config {@link NestedListListEntry} holding mutable copies of
     * {@code source} rules. Each element is displayed as a sub-entry with
     * {@code FilterType}, value string, and {@code IndicatorFilter} fields.
     *
     * @param eb           Cloth Config entry builder from the parent screen
     * @param label        heading label for this list section
     * @param source       rule list read to seed {@link MutableRule}s
     * @param saveConsumer called at save time with the edited mutable rules list;
     *                     caller is responsible for committing changes back to {@code source}
     * @return a fully configured {@link NestedListListEntry} ready to add to a category
     */
    private static NestedListListEntry<MutableRule, MultiElementListEntry<MutableRule>> buildRuleList(
            ConfigEntryBuilder eb,
            LzText label,
            List<FilterRule> source,
            Consumer<List<MutableRule>> saveConsumer) {

        // The rules are copied into a fresh ArrayList so the nested editor can add, remove and
        // mutate entries without touching source. The source list changes only when the caller's
        // saveConsumer commits the edited list.
        List<MutableRule> rules = source.stream()
                .map(r -> new MutableRule(r.type(), r.value(), r.indicator()))
                .collect(Collectors.toCollection(ArrayList::new));

        return new NestedListListEntry<>(
                label.mc(),
                rules,
                true,                         // defaultExpanded
                Optional::empty,              // no tooltip
                saveConsumer,                 // user's callback (commits changes to rule set)
                ArrayList::new,               // default value: empty list
                eb.getResetButtonKey(),
                true,                         // deleteButtonEnabled
                true,                         // insertInFront
                (elem, nestedList) -> {
                    // elem is null for a newly added rule; start it as a blank CONTAINS rule.
                    MutableRule rule = elem != null ? elem
                            : new MutableRule(FilterType.CONTAINS, "", IndicatorFilter.ANY);
                    // All three field consumers write into the same MutableRule instance, so the
                    // edited type, value and indicator end up together in the list handed to
                    // saveConsumer.
                    return new MultiElementListEntry<>(
                            LzText.literal("Rule").mc(),
                            rule,
                            List.of(
                                    eb.startEnumSelector(LzText.literal("Type").mc(), FilterType.class, rule.type)
                                            .setDefaultValue(FilterType.CONTAINS)
                                            .setSaveConsumer(v -> rule.type = v)
                                            .build(),
                                    eb.startStrField(LzText.literal("Value").mc(), rule.value)
                                            .setDefaultValue("")
                                            .setSaveConsumer(v -> rule.value = v)
                                            .build(),
                                    eb.startEnumSelector(LzText.literal("Indicator").mc(), IndicatorFilter.class, rule.indicator)
                                            .setDefaultValue(IndicatorFilter.ANY)
                                            .setSaveConsumer(v -> rule.indicator = v)
                                            .build()
                            ),
                            true
                    );
                }
        );
    }
}
