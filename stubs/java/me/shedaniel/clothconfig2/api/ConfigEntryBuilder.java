// Stand-in for Cloth Config's entry builder factory (me.shedaniel.clothconfig2.api), written from the mod's calls.
package me.shedaniel.clothconfig2.api;

import com.mojang.blaze3d.platform.InputConstants;

import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import net.minecraft.network.chat.Component;

/** Starts the builder of each kind of entry. */
public class ConfigEntryBuilder {
    ConfigEntryBuilder() {}

    /**
     * A fixed literal label in this stub; Cloth Config gives translatable text here.
     */
    public Component getResetButtonKey() { return Component.literal("Reset"); }

    public FieldBuilder.BooleanToggle startBooleanToggle(Component name, boolean value) {
        return new FieldBuilder.BooleanToggle(name, value);
    }

    public FieldBuilder.IntField startIntField(Component name, int value) {
        return new FieldBuilder.IntField(name, value, false, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the same text-field builder as startIntField, flagged as a slider, where Cloth
     * Config returns its own slider builder type.
     */
    public FieldBuilder.IntField startIntSlider(Component name, int value, int min, int max) {
        return new FieldBuilder.IntField(name, value, true, min, max);
    }

    public FieldBuilder.StrField startStrField(Component name, String value) {
        return new FieldBuilder.StrField(name, value);
    }

    public FieldBuilder.ColorField startColorField(Component name, int value) {
        return new FieldBuilder.ColorField(name, value);
    }

    public <T extends Enum<?>> FieldBuilder.EnumSelector<T> startEnumSelector(Component name, Class<T> type, T value) {
        return new FieldBuilder.EnumSelector<>(name, type, value);
    }

    public FieldBuilder.KeyCodeField startKeyCodeField(Component name, InputConstants.Key value) {
        return new FieldBuilder.KeyCodeField(name, value);
    }

    public FieldBuilder.TextDescription startTextDescription(Component text) {
        return new FieldBuilder.TextDescription(text);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(Component name, DropdownMenuBuilder.TopCellElement<T> topCell,
            DropdownMenuBuilder.CellCreator<T> cellCreator) {
        return new DropdownMenuBuilder<>(name, topCell, cellCreator);
    }

    public SubCategoryBuilder startSubCategory(Component name) {
        return new SubCategoryBuilder(name);
    }
}
