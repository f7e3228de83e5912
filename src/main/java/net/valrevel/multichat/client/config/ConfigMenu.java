/*
 * Assembles the mod's ClothConfig settings screen and binds each entry to a field of the shared
 * MultichatClient.CONFIG object. create makes the builder and calls one helper per category in a
 * fixed sequence, then adds the context-menu entries and whatever HelpScreen.helpCategory
 * contributes. The order of the getOrCreateCategory calls is the order of the tabs. Most entries
 * are seeded with the field's current value when the screen is built and write back through their
 * save consumers only when the player saves. After the consumers have run, the saving runnable
 * applyAndSave hands off to MultichatClient.saveTabsToConfig.
 */
package net.valrevel.multichat.client.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.client.LzSound;
import net.valrevel.fabriclib.input.LzInputUtil;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ContextMenu;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.ping.PingPlayer;
import net.valrevel.multichat.client.search.SearchMode;

import org.lwjgl.glfw.GLFW;

/**
 * Builds the MultiChat ClothConfig screen. Categories:
 * Appearance / Navigation / Selection / Advanced / Search / Quick Actions / Sound Pings / Context Menus / Help.
 */
public class ConfigMenu {

    /**
     * Builds a fresh screen on each call, so every entry reads CONFIG at that moment. The parent
     * screen is where Cloth returns when this screen closes.
     */
    public static Screen create(Screen parent) {
        // applyAndSave is passed as the saving runnable. ClothConfig runs it after the entries'
        // own save consumers, so by then CONFIG already holds the edited values.
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(LzText.literal("MultiChat").mc())
            .setSavingRunnable(ConfigMenu::applyAndSave);
        // A single entry builder is shared by all helpers. It only creates entries, and each
        // helper decides which category receives them.
        ConfigEntryBuilder eb = builder.entryBuilder();

        // Tabs appear in creation order: Appearance, Navigation, then Selection (created inside
        // buildNavigationCategory), Advanced, Search, Quick Actions, Sound Pings, Context Menus,
        // then the help category. Moving a call here or inside a helper reorders the tabs.
        buildAppearanceCategory(builder, eb);
        buildNavigationCategory(builder, eb);
        buildAdvancedCategory(builder, eb);
        buildSearchCategory(builder, eb);
        buildQuickActionsCategory(builder, eb);
        buildSoundPingsCategory(builder, eb);

        ConfigCategory ctxMenus =
            builder.getOrCreateCategory(LzText.literal("Context Menus").mc());
        ctxMenus.addEntry(eb.startTextDescription(LzText.literal(
            "Toggle which items appear when you right-click a tab. " +
            "Items that only appear conditionally (e.g. Set Active Note Tab on note tabs) " +
            "are still filtered by their normal conditions when enabled.").mc()).build());
        // Each element of ContextMenu.ALL_ITEMS is read as a pair. Index 0 is the id stored in the
        // config and index 1 is the label shown on the toggle. One toggle is added per element, in
        // array order.
        for (String[] entry : ContextMenu.ALL_ITEMS) {
            String id = entry[0];
            String label = entry[1];
            // The config stores the opposite of what the toggle shows: an item counts as enabled
            // when its id is absent from hiddenContextMenuItems. For example, if the collection
            // holds an item's id, its toggle starts off; switching it on and saving removes that
            // id.
            boolean enabled = !MultichatClient.CONFIG.hiddenContextMenuItems.contains(id);
            ctxMenus.addEntry(eb.startBooleanToggle(LzText.literal(label).mc(), enabled)
                .setDefaultValue(true)
                .setSaveConsumer(v -> {
                    // The lambda captures this iteration's id, so each toggle edits only its own
                    // item. On save, true removes the id and false adds it. The default of true
                    // means Reset makes the item visible again.
                    if (v) MultichatClient.CONFIG.hiddenContextMenuItems.remove(id);
                    else MultichatClient.CONFIG.hiddenContextMenuItems.add(id);
                })
                .build());
        }

        // Added after Context Menus, so the help entries come last.
        HelpScreen.helpCategory(builder, eb);

        return builder.build();
    }

    /**
     * Adds the look-and-feel entries: three on/off toggles, two opacity sliders and two format
     * strings. All of them write straight into CONFIG fields.
     */
    private static void buildAppearanceCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Appearance").mc());
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Show Indicators").mc(),
                MultichatClient.CONFIG.showIndicators)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Show the colored indicator bar and icon on the left of chat messages.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.showIndicators = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Cursor Changing").mc(),
                MultichatClient.CONFIG.cursorChangingEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Change the mouse cursor when hovering over chat: hand for tabs and clickable links, I-beam for selectable text, hand for context menus.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.cursorChangingEnabled = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Show Context Display").mc(),
                MultichatClient.CONFIG.showContextDisplay)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Show the active context tab indicator above the chat input bar.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.showContextDisplay = v)
            .build());

        // The slider works on a displayed scale of -1 to 100. The stored tabBgOpacity is converted
        // with MultiChatConfig.pct when loaded and fromPct when saved, so the stored unit is
        // whatever those helpers define. The default of -1 is the sentinel the tooltip calls the
        // built-in default, and it is also the slider's lower bound.
        cat.addEntry(eb.startIntSlider(LzText.literal("Tab BG Opacity").mc(),
                MultiChatConfig.pct(MultichatClient.CONFIG.tabBgOpacity), -1, 100)
            .setDefaultValue(-1)
            .setTooltip(LzText.literal("Default tab background opacity for all panels (0-100%). -1 = built-in default. Overridden per-panel in Panel Settings.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.tabBgOpacity = MultiChatConfig.fromPct(v))
            .build());

        // Uses the same pct and fromPct round trip as the background slider, applied to
        // tabFgOpacity.
        cat.addEntry(eb.startIntSlider(LzText.literal("Tab Text Opacity").mc(),
                MultiChatConfig.pct(MultichatClient.CONFIG.tabFgOpacity), -1, 100)
            .setDefaultValue(-1)
            .setTooltip(LzText.literal("Default tab text opacity for all panels (0-100%). -1 = built-in default. Overridden per-panel in Panel Settings.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.tabFgOpacity = MultiChatConfig.fromPct(v))
            .build());

        // Nothing here validates the pattern; the typed text is stored as is. The default mixes &
        // colour codes with HH, mm and ss pattern letters.
        cat.addEntry(eb.startStrField(LzText.literal("Timestamp Format").mc(),
                MultichatClient.CONFIG.timestampFormat)
            .setDefaultValue("&d[&6HH&d:&6mm&d:&6ss&d]")
            .setTooltip(LzText.literal("Java DateTimeFormatter pattern. Supports color codes (e.g. &7[HH:mm:ss]&r).").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.timestampFormat = v)
            .build());

        // Stored verbatim like the timestamp format; nothing here checks that {count} is present.
        cat.addEntry(eb.startStrField(LzText.literal("Collapse Counter Format").mc(),
                MultichatClient.CONFIG.collapseCounterFormat)
            .setDefaultValue("&e(x{count})")
            .setTooltip(LzText.literal("Format for the repeat counter on collapsed messages. Use {count} for the number. Supports color codes (e.g. &8 (x{count})).").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.collapseCounterFormat = v)
            .build());
    }

    /**
     * Besides the Navigation entries, this helper also creates the Selection category, which is
     * why Selection follows Navigation in the tab order.
     */
    private static void buildNavigationCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Navigation").mc());
        // This toggle covers both plain Arrow and Ctrl+Arrow. The panel-context and flash toggles
        // after it describe what those same key presses do.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Arrow Keys Switch Tabs").mc(),
                MultichatClient.CONFIG.arrowKeySwitchTabs)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Arrow keys switch tabs on the focused panel. Ctrl+Arrow cycles which panel is focused.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.arrowKeySwitchTabs = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Panel Context on Switch").mc(),
                MultichatClient.CONFIG.panelContextEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When switching panels with Ctrl+Arrow, auto-activate the context tab assigned to that panel (if any). Set per-panel in Panel \u2192 Tabs.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.panelContextEnabled = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Flash on Arrow Key Tab Switch").mc(),
                MultichatClient.CONFIG.flashOnTabSwitch)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Flash message backgrounds when switching tabs with arrow keys.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.flashOnTabSwitch = v)
            .build());

        // Pairs with the mouse flash toggle below. This one decides whether a tab click moves
        // panel focus; the next decides whether the click flashes.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Switch Focused Panel on Tab Click").mc(),
                MultichatClient.CONFIG.switchFocusedPanelOnTabClick)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Clicking a tab makes that panel the focused one (arrow keys and Ctrl+Arrow then operate on it).").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.switchFocusedPanelOnTabClick = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Flash on Mouse Tab Switch").mc(),
                MultichatClient.CONFIG.flashOnMouseTabSwitch)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Flash message backgrounds when clicking a different tab with the mouse (same as the arrow key flash, but for mouse).").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.flashOnMouseTabSwitch = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Flash on Panel Focus Switch").mc(),
                MultichatClient.CONFIG.flashOnPanelFocus)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Flash message backgrounds when switching focused panel with Ctrl+Arrow.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.flashOnPanelFocus = v)
            .build());

        // Creating Selection here rather than in its own helper places it between Navigation and
        // Advanced.
        ConfigCategory selCat =
            b.getOrCreateCategory(LzText.literal("Selection").mc());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Enable Text Selection").mc(),
                MultichatClient.CONFIG.selectionEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Click and drag in chat to select text. Ctrl+C to copy.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.selectionEnabled = v)
            .build());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Freeze Chat While Selecting").mc(),
                MultichatClient.CONFIG.selectionFreezeChat)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("While dragging to select text (and at least one character is selected), new messages don't scroll the view \u2014 the selected content stays in place.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.selectionFreezeChat = v)
            .build());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Ctrl Skips Click Events").mc(),
                MultichatClient.CONFIG.selectionCtrlSkipsClicks)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When Ctrl is held, clicking on links or commands starts selection instead of activating the click.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.selectionCtrlSkipsClicks = v)
            .build());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Double Click Word Select").mc(),
                MultichatClient.CONFIG.doubleClickSelectEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Double-click a word in chat to select it.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.doubleClickSelectEnabled = v)
            .build());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Double Click Name Select").mc(),
                MultichatClient.CONFIG.doubleClickNameSelect)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("ON: selects letters/digits/underscores only \u2014 double-clicking inside <Player> selects Player. OFF: selects the whole non-whitespace token \u2014 <Player> is selected as one unit.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.doubleClickNameSelect = v)
            .build());
        selCat.addEntry(eb.startBooleanToggle(LzText.literal("Copy Uses Original Message Text").mc(),
                MultichatClient.CONFIG.selectionUsesOriginalText)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("ON: copying a drag-selection reconstructs text from each message's original, pre-wrap content. OFF: copying stitches together the wrapped lines exactly as displayed.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.selectionUsesOriginalText = v)
            .build());

    }

    /**
     * Holds global switches. All three are plain booleans written straight into CONFIG by their
     * save consumers.
     */
    private static void buildAdvancedCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Advanced").mc());
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Log API Messages").mc(),
                MultichatClient.CONFIG.logApiMessages)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Log messages sent via the MultiChat API to the game log.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.logApiMessages = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Normalize Filter Text").mc(),
                MultichatClient.CONFIG.normalizeFilterText)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Strip invisible/control characters and collapse whitespace before matching filter rules. Helps when messages contain hidden formatting characters that prevent filters from matching. Only affects routing \u2014 not collapse, count, or display.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.normalizeFilterText = v)
            .build());

        // Defaults off. Its consumer writes CONFIG.modDisabled like any other toggle, and this
        // screen builds and saves the same way whatever its value.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Disable MultiChat").mc(),
                MultichatClient.CONFIG.modDisabled)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Disables passive features: custom chat rendering, tab routing, keybinds, and mouse hooks. Commands and the settings GUI still work.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.modDisabled = v)
            .build());
    }

    /**
     * Search settings fall into two groups: the keybind (enable, key, Ctrl requirement) and the
     * six Default: entries for mode, case, live update, badge, timestamps and collapse.
     */
    private static void buildSearchCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Search").mc());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Enable Search Keybind").mc(),
                MultichatClient.CONFIG.searchKeybindEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When disabled, the search keybind does nothing.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchKeybindEnabled = v)
            .build());

        // Modifiers are disallowed in the key field, so Ctrl comes only from the separate Require
        // Ctrl toggle below. Together they form the shortcut: F with Require Ctrl on gives Ctrl+F.
        // Only key.getValue(), the raw GLFW key code, is stored, and it is turned back into a key
        // through LzInputUtil.fromKeyCode the next time the screen is built.
        cat.addEntry(eb.startKeyCodeField(LzText.literal("Search Key").mc(),
                LzInputUtil.fromKeyCode(MultichatClient.CONFIG.searchKeybindKey, 0))
            .setDefaultValue(LzInputUtil.fromKeyCode(GLFW.GLFW_KEY_F, 0))
            .setAllowModifiers(false)
            .setTooltip(LzText.literal("Key to open search (combine with Require Ctrl for e.g. Ctrl+F).").mc())
            .setKeySaveConsumer(key -> MultichatClient.CONFIG.searchKeybindKey = key.getValue())
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Require Ctrl").mc(),
                MultichatClient.CONFIG.searchKeybindRequireCtrl)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When on, Ctrl must be held with the search key. Off = single key only.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchKeybindRequireCtrl = v)
            .build());

        // The options are SearchMode's constants, labelled with name(), so the player sees each
        // constant exactly as declared, for example CONTAINS.
        cat.addEntry(eb.startEnumSelector(LzText.literal("Default: Search Mode").mc(),
                SearchMode.class, MultichatClient.CONFIG.searchDefaultMode)
            .setDefaultValue(SearchMode.CONTAINS)
            .setEnumNameProvider(v -> LzText.literal(v.name()).mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultMode = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Default: Case Sensitive").mc(),
                MultichatClient.CONFIG.searchDefaultCase)
            .setDefaultValue(false)
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultCase = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Default: Live Update").mc(),
                MultichatClient.CONFIG.searchDefaultLive)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When on, new messages matching the query are added to the search tab in real-time.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultLive = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Default: Show Badge").mc(),
                MultichatClient.CONFIG.searchDefaultBadge)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Show unread count badge on search tabs by default.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultBadge = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Default: Timestamps").mc(),
                MultichatClient.CONFIG.searchDefaultTimestamps)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Show timestamps on search results by default.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultTimestamps = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Default: Collapse Identical").mc(),
                MultichatClient.CONFIG.searchDefaultCollapseIdentical)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Collapse duplicate messages in search results by default.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.searchDefaultCollapseIdentical = v)
            .build());
    }

    /**
     * Quick Actions here only holds run-mode and keybind switches. The actions themselves are
     * edited on another screen, as the closing description says.
     */
    private static void buildQuickActionsCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Quick Actions").mc());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Paste to Chat Instead of Run").mc(),
                MultichatClient.CONFIG.quickActionPasteToChat)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("When on, Quick Actions paste the command into the chat field instead of sending it immediately.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.quickActionPasteToChat = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Enable Keybind").mc(),
                MultichatClient.CONFIG.quickActionKeybindEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Open the Quick Actions overlay via keybind while in chat.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.quickActionKeybindEnabled = v)
            .build());

        // Follows the same pattern as the search key: modifiers are disallowed, Ctrl comes from
        // the Require Ctrl toggle below, and the default key is Q.
        cat.addEntry(eb.startKeyCodeField(LzText.literal("Quick Action Key").mc(),
                LzInputUtil.fromKeyCode(MultichatClient.CONFIG.quickActionKeybindKey, 0))
            .setDefaultValue(LzInputUtil.fromKeyCode(GLFW.GLFW_KEY_Q, 0))
            .setAllowModifiers(false)
            .setTooltip(LzText.literal("Key to open Quick Actions (default: Q, combine with Require Ctrl for Ctrl+Q).").mc())
            .setKeySaveConsumer(key -> MultichatClient.CONFIG.quickActionKeybindKey = key.getValue())
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Require Ctrl").mc(),
                MultichatClient.CONFIG.quickActionKeybindRequireCtrl)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("When on, Ctrl must be held with the Quick Action key.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.quickActionKeybindRequireCtrl = v)
            .build());

        // Read-only text. It is the only entry here built with LzText.format instead of literal,
        // and its string carries & colour codes and a newline.
        cat.addEntry(eb.startTextDescription(LzText.format("&7To add, edit, or remove actions, open &fMultiChat Tabs \u2192 Quick Actions&7.\nTemplates support &e{selected}&7 \u2014 replaced with your selected chat text at run time.").mc()).build());
    }

    private static void buildSoundPingsCategory(ConfigBuilder b, ConfigEntryBuilder eb) {
        ConfigCategory cat =
            b.getOrCreateCategory(LzText.literal("Sound Pings").mc());

        // Master switch stored in pingEnabled. The condition toggles further down are stored
        // independently and keep their values while this switch is off.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Enable Sound Pings").mc(),
                MultichatClient.CONFIG.pingEnabled)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Master switch for audio pings on chat messages. Each tab also needs its own toggle in Tab Edit \u2192 Sound Pings.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingEnabled = v)
            .build());

        // TopCellElementBuilder.of with the identity function s -> s takes the top cell's text
        // directly as the sound id, so whatever string ends up there is what gets saved. The
        // choice list comes from PingPlayer.allSoundIds(), which is called again for the sound
        // browser below.
        cat.addEntry(eb.startDropdownMenu(LzText.literal("Default Ping Sound").mc(),
                DropdownMenuBuilder.TopCellElementBuilder.of(
                    MultichatClient.CONFIG.pingSound, s -> s),
                DropdownMenuBuilder.CellCreatorBuilder.of())
            .setDefaultValue("minecraft:entity.experience_orb.pickup")
            .setSelections(PingPlayer.allSoundIds())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingSound = v)
            .build());

        // The browser's callback acts at once rather than on save. It writes pingSound straight
        // into CONFIG and plays the sound with the volume and pitch already stored in CONFIG, so
        // unsaved slider changes on this screen are not heard in that preview.
        cat.addEntry(SoundBrowser.build(eb, PingPlayer.allSoundIds(), soundId -> {
            MultichatClient.CONFIG.pingSound = soundId;
            LzSound.playMaster(soundId, MultichatClient.CONFIG.pingVolume, MultichatClient.CONFIG.pingPitch);
        }));

        // Volume is shown as 0 to 200 and converted with pingVolPct on load and fromPingVolPct on
        // save. The default is 100, which the tooltip calls normal volume.
        cat.addEntry(eb.startIntSlider(LzText.literal("Ping Volume").mc(),
                MultiChatConfig.pingVolPct(MultichatClient.CONFIG.pingVolume), 0, 200)
            .setDefaultValue(100)
            .setTooltip(LzText.literal("0\u2013200%. 100 = normal volume.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingVolume = MultiChatConfig.fromPingVolPct(v))
            .build());

        // Pitch uses the same pattern with pingPitchPct and fromPingPitchPct over 50 to 200, with
        // a default of 100.
        cat.addEntry(eb.startIntSlider(LzText.literal("Ping Pitch").mc(),
                MultiChatConfig.pingPitchPct(MultichatClient.CONFIG.pingPitch), 50, 200)
            .setDefaultValue(100)
            .setTooltip(LzText.literal("50\u2013200. 100 = normal pitch.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingPitch = MultiChatConfig.fromPingPitchPct(v))
            .build());

        // The toggle starts false on every build and its value is never stored, so it works as a
        // one-shot trigger. It plays only when saved while on, and it reads pingSound, pingVolume
        // and pingPitch from CONFIG at the moment its consumer runs.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Test Ping Sound").mc(), false)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Toggle ON then Save to play the current sound settings.").mc())
            .setSaveConsumer(v -> {
                if (v) LzSound.playMaster(MultichatClient.CONFIG.pingSound,
                    MultichatClient.CONFIG.pingVolume, MultichatClient.CONFIG.pingPitch);
            })
            .build());

        // This screen only stores the condition flags below. Combining them as the description
        // states happens wherever pings are evaluated.
        cat.addEntry(eb.startTextDescription(
            LzText.literal("Conditions \u2014 OR logic: ping fires if any enabled condition is true.\n" +
                "Require Silence is an AND gate on top of the selected conditions.").mc()).build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Ping Always").mc(),
                MultichatClient.CONFIG.pingCondAlways)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Ping on every message regardless of focus or AFK state.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondAlways = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Tab Active").mc(),
                MultichatClient.CONFIG.pingCondActiveTab)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Ping even when the tab is currently visible on a panel.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondActiveTab = v)
            .build());

        // This is the only condition that defaults on. With defaults, the single active OR
        // condition is therefore that the tab is inactive on every panel.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Tab Unfocused").mc(),
                MultichatClient.CONFIG.pingCondUnfocusedTab)
            .setDefaultValue(true)
            .setTooltip(LzText.literal("Ping when the tab is not active on any panel.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondUnfocusedTab = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when Game Unfocused").mc(),
                MultichatClient.CONFIG.pingCondGameUnfocused)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Ping when the Minecraft window does not have OS focus.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondGameUnfocused = v)
            .build());

        cat.addEntry(eb.startBooleanToggle(LzText.literal("Ping when AFK").mc(),
                MultichatClient.CONFIG.pingCondAfk)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("Ping when mouse has not moved for AFK Threshold seconds.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondAfk = v)
            .build());

        // Require Silence is not one of the OR conditions; it gates them, using the Silence
        // Threshold value below.
        cat.addEntry(eb.startBooleanToggle(LzText.literal("Require Silence").mc(),
                MultichatClient.CONFIG.pingCondRequireSilence)
            .setDefaultValue(false)
            .setTooltip(LzText.literal("AND gate: the gap between the previous message and this one must be >= Silence Threshold. Any message resets the clock \u2014 pure inter-message silence.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCondRequireSilence = v)
            .build());

        // Cloth's minimum check flags values below 1, so a saved silence threshold is at least one
        // second. AFK Threshold has a floor of 10 and Ping Cooldown a floor of 0, where 0 means no
        // cooldown according to its tooltip.
        cat.addEntry(eb.startIntField(LzText.literal("Silence Threshold (s)").mc(),
                MultichatClient.CONFIG.pingSilenceThresholdSec)
            .setDefaultValue(30)
            .setMin(1)
            .setTooltip(LzText.literal("Seconds of no messages required before Require Silence triggers a ping.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingSilenceThresholdSec = v)
            .build());

        cat.addEntry(eb.startIntField(LzText.literal("AFK Threshold (s)").mc(),
                MultichatClient.CONFIG.pingAfkThresholdSec)
            .setDefaultValue(120)
            .setMin(10)
            .setTooltip(LzText.literal("Seconds without mouse movement before player is considered AFK. Used by AFK ping mode.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingAfkThresholdSec = v)
            .build());

        cat.addEntry(eb.startIntField(LzText.literal("Ping Cooldown (s)").mc(),
                MultichatClient.CONFIG.pingCooldownSec)
            .setDefaultValue(2)
            .setMin(0)
            .setTooltip(LzText.literal("Minimum seconds between pings per tab. 0 = no cooldown.").mc())
            .setSaveConsumer(v -> MultichatClient.CONFIG.pingCooldownSec = v)
            .build());

    }

    /** Saves the tabs to the config. */
    private static void applyAndSave() {
        // Entry consumers only change fields of CONFIG. This call, registered as the saving
        // runnable in create, is the single step that runs once per save after them.
        MultichatClient.saveTabsToConfig();
    }
}
