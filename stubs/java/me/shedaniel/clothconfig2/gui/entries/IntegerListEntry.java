// Stand-in for Cloth Config's int field and int slider entries (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.network.chat.Component;

/** A whole number within [min, max], typed in; as a slider it also gets - and + buttons. */
public class IntegerListEntry extends TextFieldListEntry<Integer> {
    private final int min, max;
    private final boolean slider;

    public IntegerListEntry(Component fieldName, int value, int min, int max, boolean slider) {
        super(fieldName, String.valueOf(value), s -> parse(s, min, max));
        this.min = min;
        this.max = max;
        this.slider = slider;
    }

    private static Integer parse(String s, int min, int max) {
        int v;
        try {
            v = Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a valid number: " + s);
        }
        if (v < min) throw new IllegalArgumentException("Value too small (min " + min + ")");
        if (v > max) throw new IllegalArgumentException("Value too large (max " + max + ")");
        return v;
    }

    private void step(int delta) {
        sync();
        long v;
        try {
            v = Long.parseLong(text.trim()) + delta;
        } catch (NumberFormatException e) {
            v = delta > 0 ? min : max;
        }
        setText(String.valueOf(Math.max(min, Math.min(max, v))));
    }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        if (!slider) {
            super.addWidgets(screen, x, y, width);
            return;
        }
        // As a slider, this stub shows a text box between - and + buttons, unlike Cloth Config's
        // int slider, which is a draggable bar.
        int fw = fieldWidth(width), fx = x + width - fw;
        screen.addButton(fx, y, 20, 20, Component.literal("-"), b -> step(-1));
        box = screen.addBox(fx + 22, y, fw - 44, 20, text);
        screen.addButton(fx + fw - 20, y, 20, 20, Component.literal("+"), b -> step(1));
    }
}
