// Stand-in for Cloth Config's config entry base class (me.shedaniel.clothconfig2.api), written from the mod's calls.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * One entry of a config screen: it holds its current value and a save consumer. The screen lays
 * entries out as rows (a label on the left, widgets on the right).
 */
public abstract class AbstractConfigListEntry<T> {
    public static final int ROW_HEIGHT = 24;

    private final Component fieldName;
    private Consumer<T> saveConsumer = v -> {};
    private Function<T, Optional<Component>> errorSupplier = v -> Optional.empty();

    protected AbstractConfigListEntry(Component fieldName) {
        this.fieldName = fieldName;
    }

    public Component getFieldName() { return fieldName; }

    public abstract T getValue();

    public void setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; }

    public void setErrorSupplier(Function<T, Optional<Component>> errorSupplier) { this.errorSupplier = errorSupplier; }

    /** The problem with the current value, if any; the screen refuses to save while one exists. */
    public Optional<Component> getError() { return errorSupplier.apply(getValue()); }

    /** Hands the current value to the save consumer. */
    public void save() { saveConsumer.accept(getValue()); }

    /** Entries shown beneath this one (sub-categories, multi-element and nested list entries). */
    public List<AbstractConfigListEntry<?>> getChildren() { return List.of(); }

    /** Reads typed text back from this entry's widgets. */
    public void sync() {}

    /** Forgets the widgets of the previous layout. */
    public void detach() {}

    /** Appends this entry's rows to the screen's list. */
    public void addRows(List<ClothConfigScreen.Row> rows, int indent) {
        rows.add(new ClothConfigScreen.Row(this, indent, null));
    }

    public int getRowHeight(Font font, int width) { return ROW_HEIGHT; }

    /** Adds the widgets of this entry's row at (x, y), the row being width wide. */
    public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {}

    /** Draws the row's label; only called for rows inside the visible band [top, bottom). */
    public void drawRow(GuiGraphicsExtractor g, Font font, int x, int y, int width, int top, int bottom) {
        if (y < top || y + 20 > bottom) return;
        g.text(font, fieldName, x, y + 6, getError().isPresent() ? 0xFFFF5555 : 0xFFFFFFFF);
    }

    /** Width of the widget part of a row. */
    protected static int fieldWidth(int rowWidth) { return Math.min(180, rowWidth / 2); }
}
