// Stand-in for Cloth Config's enum selector entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.network.chat.Component;

/** A button showing the enum value's name; a click moves to the next constant, wrapping around. */
public class EnumListEntry<T extends Enum<?>> extends AbstractConfigListEntry<T> {
    private final T[] values;
    private final Function<T, Component> nameProvider;
    private T value;

    public EnumListEntry(Component fieldName, Class<T> type, T value, Function<T, Component> nameProvider) {
        super(fieldName);
        this.values = type.getEnumConstants();
        this.value = value;
        this.nameProvider = nameProvider;
    }

    @Override public T getValue() { return value; }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        int fw = fieldWidth(width);
        screen.addButton(x + width - fw, y, fw, 20, nameProvider.apply(value), b -> {
            value = values[(value.ordinal() + 1) % values.length];
            b.setMessage(nameProvider.apply(value));
        });
    }
}
