// Stand-in for Cloth Config's screen builder (me.shedaniel.clothconfig2.api), written from the mod's calls.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Collects categories and builds the config screen. */
public class ConfigBuilder {
    private Screen parent;
    private Component title = Component.literal("Config");
    private Runnable savingRunnable = () -> {};
    private final List<ConfigCategory> categories = new ArrayList<>();
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();

    private ConfigBuilder() {}

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) { this.parent = parent; return this; }

    public ConfigBuilder setTitle(Component title) { this.title = title; return this; }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; return this; }

    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }

    /** The category with that name (compared by its text), created at the end when new. */
    public ConfigCategory getOrCreateCategory(Component name) {
        for (ConfigCategory c : categories) {
            if (c.getCategoryKey().getString().equals(name.getString())) return c;
        }
        ConfigCategory c = new ConfigCategory(name);
        categories.add(c);
        return c;
    }

    public Screen build() {
        return new ClothConfigScreen(parent, title, List.copyOf(categories), savingRunnable);
    }
}
