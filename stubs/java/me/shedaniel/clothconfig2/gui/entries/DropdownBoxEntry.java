// Stand-in for Cloth Config's dropdown entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.network.chat.Component;

/** A value typed in a field; the button next to it steps through the selections. */
public class DropdownBoxEntry<T> extends TextFieldListEntry<T> {
    private final Function<T, String> toText;
    private final List<T> selections;

    public DropdownBoxEntry(Component fieldName, T value, Function<String, T> toObject, Function<T, String> toText,
            List<T> selections) {
        super(fieldName, value == null ? "" : toText.apply(value), s -> {
            T v = toObject.apply(s);
            if (v == null) throw new IllegalArgumentException("Invalid value: " + s);
            return v;
        });
        this.toText = toText;
        this.selections = List.copyOf(selections);
    }

    private void next() {
        if (selections.isEmpty()) return;
        sync();
        int at = -1;
        for (int i = 0; i < selections.size(); i++) if (toText.apply(selections.get(i)).equals(text)) at = i;
        setText(toText.apply(selections.get((at + 1) % selections.size())));
    }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        int fw = fieldWidth(width), fx = x + width - fw;
        box = screen.addBox(fx, y, fw - 22, 20, text);
        // This button only steps to the next selection, unlike Cloth Config's dropdown, which
        // opens a list of selections to pick from.
        screen.addButton(fx + fw - 20, y, 20, 20, Component.literal("\u25BC"), b -> next());
    }
}
