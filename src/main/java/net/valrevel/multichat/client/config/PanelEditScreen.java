/*
 * Builds a Cloth Config screen for editing a single chat panel. Each entry starts from the panel's
 * current value, and its save consumer writes the edited value back through the panel's setter.
 * The builder's saving runnable hands persistence to MultichatClient::saveTabsToConfig. For the
 * primary panel, the Enabled toggle and the whole Adjustments category are left out, so this
 * screen never changes those fields.
 */
package net.valrevel.multichat.client.config;

import java.util.Set;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.MultichatClient;

public class PanelEditScreen {
    public static Screen create(Screen parent, ChatPanel panel) {
        // An unnamed panel is titled by its numeric id, so a panel with id 3 and an empty name
        // shows "Edit Panel: 3".
        String title = panel.name().isEmpty() ? String.valueOf(panel.id()) : panel.name();
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(LzText.literal("Edit Panel: " + title).mc())
                .setSavingRunnable(MultichatClient::saveTabsToConfig);

        ConfigEntryBuilder eb = builder.entryBuilder();
        ConfigCategory settings = builder.getOrCreateCategory(LzText.literal("Settings").mc());

        // The default is the name the panel had when the screen was built, so the reset button
        // restores that name rather than a fixed one.
        settings.addEntry(eb.startStrField(LzText.literal("Name").mc(), panel.name())
                .setDefaultValue(panel.name())
                .setTooltip(LzText.literal("Display name for this panel.").mc())
                .setSaveConsumer(v -> {
                    // Blank or whitespace-only input falls back to the id as text, and any other
                    // input is stored trimmed.
                    String trimmed = v.trim().isEmpty() ? String.valueOf(panel.id()) : v.trim();
                    // Append " (n)" until the name differs from every other panel's name
                    Set<String> others = ChatManager.getAllPanels().stream()
                            .filter(p -> p != panel).map(p -> p.name())
                            .collect(Collectors.toSet());
                    // The suffix is always built from the trimmed base and never stacked. With
                    // others holding "Trade" and "Trade (2)", the input "Trade" tries "Trade (2)"
                    // and then settles on "Trade (3)". Other names are read at save time and this
                    // panel is excluded, so keeping its own name unchanged adds no suffix.
                    String unique = trimmed;
                    int n = 2;
                    while (others.contains(unique)) unique = trimmed + " (" + n++ + ")";
                    panel.setName(unique);
                }).build());

        // The primary panel gets no Enabled toggle, so it cannot be hidden from this screen.
        if (!panel.primary()) {
            settings.addEntry(eb.startBooleanToggle(LzText.literal("Enabled").mc(), panel.isEnabled())
                    .setDefaultValue(true)
                    .setTooltip(LzText.literal("Show this panel.").mc())
                    .setSaveConsumer(panel::setEnabled).build());
        }

        settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Only When Focused").mc(), panel.showOnlyWhenFocused())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Only render this panel when the chat screen is open.").mc())
                .setSaveConsumer(panel::setShowOnlyWhenFocused).build());

        settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Tabs").mc(), panel.showTabs())
                .setDefaultValue(true)
                .setTooltip(LzText.literal("Show the tab bar on this panel.").mc())
                .setSaveConsumer(panel::setShowTabs).build());


        settings.addEntry(eb.startBooleanToggle(LzText.literal("Tabs at Top").mc(), panel.tabsAtTop())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Show tabs above messages instead of below.").mc())
                .setSaveConsumer(panel::setTabsAtTop).build());

        settings.addEntry(eb.startBooleanToggle(LzText.literal("Show Badges").mc(), panel.showBadges())
                .setDefaultValue(true)
                .setTooltip(LzText.literal("Show unread message counts on inactive tabs.").mc())
                .setSaveConsumer(panel::setShowBadges).build());

        // The slider runs from -1 to 100, and -1 is the "use default" value named in the tooltip.
        // MultiChatConfig.pct maps the stored opacity to the slider's percent, and fromPct maps
        // the chosen percent back before it is stored. The Tab Text Opacity slider below works the
        // same way.
        settings.addEntry(eb.startIntSlider(LzText.literal("Tab BG Opacity").mc(), MultiChatConfig.pct(panel.tabBgOpacity()), -1, 100)
                .setDefaultValue(-1)
                .setTooltip(LzText.literal("Tab background opacity (0-100%). -1 = use default.").mc())
                .setSaveConsumer(v -> panel.setTabBgOpacity(MultiChatConfig.fromPct(v))).build());

        settings.addEntry(eb.startIntSlider(LzText.literal("Tab Text Opacity").mc(), MultiChatConfig.pct(panel.tabFgOpacity()), -1, 100)
                .setDefaultValue(-1)
                .setTooltip(LzText.literal("Tab text opacity (0-100%). -1 = use default.").mc())
                .setSaveConsumer(v -> panel.setTabFgOpacity(MultiChatConfig.fromPct(v))).build());

        settings.addEntry(eb.startBooleanToggle(LzText.literal("Active Tab as Context").mc(), panel.useActiveTabContext())
                .setDefaultValue(false)
                .setTooltip(LzText.literal("Use this panel's active tab as its context tab.").mc())
                .setSaveConsumer(panel::setUseActiveTabContext).build());

        // The default is 0x000000, which the tooltip describes as the default black tint, so
        // resetting gives the plain black background.
        settings.addEntry(eb.startColorField(LzText.literal("BG Color").mc(), panel.bgColor())
                .setDefaultValue(0x000000)
                .setTooltip(LzText.literal("Background tint for message lines. 000000 = default black.").mc())
                .setSaveConsumer(panel::setBgColor).build());

        // Adjustments tab (skipped for the primary panel)
        if (!panel.primary()) {
            // This category exists only for non-primary panels, so the primary panel's screen
            // shows just the Settings category.
            ConfigCategory position = builder.getOrCreateCategory(LzText.literal("Adjustments").mc());

            position.addEntry(eb.startEnumSelector(LzText.literal("Anchor").mc(), ChatPanel.Anchor.class, panel.anchor())
                    .setDefaultValue(ChatPanel.Anchor.LEFT)
                    .setTooltip(LzText.literal("LEFT/RIGHT: snaps to that wall. CUSTOM: position set via Panel Layout editor.").mc())
                    .setSaveConsumer(panel::setAnchor).build());

            // The value is passed to setMargin as typed. No range is enforced at this point, and
            // per the tooltip it only takes effect with a LEFT or RIGHT anchor.
            position.addEntry(eb.startIntField(LzText.literal("Margin").mc(), panel.margin())
                    .setDefaultValue(0)
                    .setTooltip(LzText.literal("Offset from the anchored edge (LEFT/RIGHT anchor only).").mc())
                    .setSaveConsumer(panel::setMargin).build());

            // The value -1 stands for the game's default width, so resetting hands sizing back to
            // the game.
            position.addEntry(eb.startIntField(LzText.literal("Custom Width").mc(), panel.customWidth())
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Chat width in panel units. -1 = use MC default.").mc())
                    .setSaveConsumer(panel::setCustomWidth).build());

            position.addEntry(eb.startIntField(LzText.literal("Custom Height Lines").mc(), panel.customHeightLines())
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Visible line count when focused. -1 = use MC default.").mc())
                    .setSaveConsumer(panel::setCustomHeightLines).build());

            position.addEntry(eb.startBooleanToggle(LzText.literal("Lock Unfocused to Focused").mc(), panel.lockUnfocusedToFocused())
                    .setDefaultValue(true)
                    .setTooltip(LzText.literal("When ON, unfocused height matches focused height. Turn OFF to set a separate unfocused line count.").mc())
                    .setSaveConsumer(panel::setLockUnfocusedToFocused).build());

            // This field is always shown, whatever the lock toggle is set to. Per the tooltip it
            // only matters once Lock Unfocused to Focused is turned off.
            position.addEntry(eb.startIntField(LzText.literal("Unfocused Height Lines").mc(), panel.customUnfocusedHeightLines())
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Line count when chat is closed. Only used when Lock Unfocused to Focused is OFF. -1 = use MC default.").mc())
                    .setSaveConsumer(panel::setCustomUnfocusedHeightLines).build());

            // Unlike the opacity sliders, scale is converted inline: 75 is stored as 0.75f, and
            // any negative value as -1f. Because the slider tops out at 100, this screen cannot
            // set a scale above 1.0x.
            position.addEntry(eb.startIntSlider(LzText.literal("Custom Scale").mc(), MultiChatConfig.pct(panel.customScale()), -1, 100)
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Render scale (0-100% where 100 = 1.0x). -1 = use MC default.").mc())
                    .setSaveConsumer(v -> panel.setCustomScale(v < 0 ? -1f : v / 100f)).build());

            // Per the tooltip, -1 here keeps the game's default opacity, and other values go
            // through the same pct/fromPct pair as the tab opacity sliders.
            position.addEntry(eb.startIntSlider(LzText.literal("BG Opacity").mc(), MultiChatConfig.pct(panel.customBgOpacity()), -1, 100)
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Background opacity (0-100%). -1 = use MC default.").mc())
                    .setSaveConsumer(v -> panel.setCustomBgOpacity(MultiChatConfig.fromPct(v))).build());

            position.addEntry(eb.startIntSlider(LzText.literal("Text Opacity").mc(), MultiChatConfig.pct(panel.customChatOpacity()), -1, 100)
                    .setDefaultValue(-1)
                    .setTooltip(LzText.literal("Text opacity (0-100%). -1 = use MC default.").mc())
                    .setSaveConsumer(v -> panel.setCustomChatOpacity(MultiChatConfig.fromPct(v))).build());

        }

        // Closing the built screen returns to the parent passed in.
        return builder.build();
    }

}
