// Stand-in for Cloth Config's nested list entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * An editable list whose elements are each edited by an inner entry (a cell). The header opens and
 * closes it and has a + button that adds a cell; each cell has an x button that removes it. Saving
 * saves every cell in order, then hands the cells' values to the save consumer.
 */
public class NestedListListEntry<T, INNER extends AbstractConfigListEntry<T>> extends AbstractConfigListEntry<List<T>> {
    private final List<INNER> cells = new ArrayList<>();
    private final boolean deleteButtonEnabled, insertInFront;
    private final BiFunction<T, NestedListListEntry<T, INNER>, INNER> createNewCell;
    private boolean expanded;

    public NestedListListEntry(Component fieldName, List<T> value, boolean defaultExpanded,
            Supplier<Optional<Component[]>> tooltipSupplier, Consumer<List<T>> saveConsumer,
            Supplier<List<T>> defaultValue, Component resetButtonKey, boolean deleteButtonEnabled,
            boolean insertInFront, BiFunction<T, NestedListListEntry<T, INNER>, INNER> createNewCell) {
        // This stub ignores the tooltip, the default value and the reset key, whereas Cloth Config
        // shows the tooltip and a reset button that restores the default list.
        super(fieldName);
        this.expanded = defaultExpanded;
        this.deleteButtonEnabled = deleteButtonEnabled;
        this.insertInFront = insertInFront;
        this.createNewCell = createNewCell;
        for (T v : value) cells.add(createNewCell.apply(v, this));
        setSaveConsumer(saveConsumer);
    }

    @Override public List<T> getValue() {
        List<T> values = new ArrayList<>();
        for (INNER cell : cells) values.add(cell.getValue());
        return values;
    }

    @Override public List<AbstractConfigListEntry<?>> getChildren() { return List.copyOf(cells); }

    @Override public void save() {
        cells.forEach(AbstractConfigListEntry::save);
        super.save();
    }

    @Override public void addRows(List<ClothConfigScreen.Row> rows, int indent) {
        super.addRows(rows, indent);
        if (!expanded) return;
        for (INNER cell : cells) {
            int at = rows.size();
            cell.addRows(rows, indent + 1);
            if (deleteButtonEnabled) {
                ClothConfigScreen.Row first = rows.get(at);
                rows.set(at, new ClothConfigScreen.Row(first.entry(), first.indent(), () -> cells.remove(cell)));
            }
        }
    }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        Component name = Component.literal(getFieldName().getString() + " (" + cells.size() + ")");
        screen.addButton(x, y, width - 22, 20, MultiElementListEntry.header(expanded, name), b -> {
            expanded = !expanded;
            screen.rebuild();
        });
        screen.addButton(x + width - 20, y, 20, 20, Component.literal("+"), b -> {
            cells.add(insertInFront ? 0 : cells.size(), createNewCell.apply(null, this));
            expanded = true;
            screen.rebuild();
        });
    }

    @Override public void drawRow(GuiGraphicsExtractor g, Font font, int x, int y, int width, int top, int bottom) {
        // The header button shows the name.
    }
}
