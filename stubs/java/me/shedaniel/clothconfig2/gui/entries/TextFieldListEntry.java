// Stand-in for Cloth Config's text field entries (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * An entry edited as typed text in an EditBox. The parser turns the text into the value and
 * throws IllegalArgumentException (its message is shown) when the text is not a valid value.
 */
public class TextFieldListEntry<T> extends AbstractConfigListEntry<T> {
    protected String text;
    protected EditBox box;
    private final Function<String, T> parser;

    public TextFieldListEntry(Component fieldName, String text, Function<String, T> parser) {
        super(fieldName);
        this.text = text == null ? "" : text;
        this.parser = parser;
    }

    @Override public T getValue() { return parser.apply(text); }

    @Override public Optional<Component> getError() {
        try {
            parser.apply(text);
        } catch (IllegalArgumentException e) {
            return Optional.of(Component.literal(e.getMessage()));
        }
        return super.getError();
    }

    @Override public void sync() { if (box != null) text = box.getValue(); }

    @Override public void detach() { box = null; }

    /** Replaces the text, in the box too when it is shown. */
    protected void setText(String text) {
        this.text = text;
        if (box != null) box.setValue(text);
    }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        int fw = fieldWidth(width);
        box = screen.addBox(x + width - fw, y, fw, 20, text);
    }
}
