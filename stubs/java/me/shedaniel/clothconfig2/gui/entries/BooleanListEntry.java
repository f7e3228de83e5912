// Stand-in for Cloth Config's boolean toggle entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.network.chat.Component;

/** A Yes/No button that flips on click. */
public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    private boolean value;

    public BooleanListEntry(Component fieldName, boolean value) {
        super(fieldName);
        this.value = value;
    }

    @Override public Boolean getValue() { return value; }

    /**
     * Literal English words in this stub, whereas Cloth Config shows translatable Yes/No labels in
     * colour.
     */
    private static Component label(boolean v) { return Component.literal(v ? "Yes" : "No"); }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        int fw = fieldWidth(width);
        screen.addButton(x + width - fw, y, fw, 20, label(value), b -> {
            value = !value;
            b.setMessage(label(value));
        });
    }
}
