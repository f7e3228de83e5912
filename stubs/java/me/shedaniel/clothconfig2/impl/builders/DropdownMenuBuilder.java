// Stand-in for Cloth Config's dropdown builder (me.shedaniel.clothconfig2.impl.builders), written from the mod's calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import net.minecraft.network.chat.Component;

/** A text field whose value is parsed by the top cell, with a list of selections to pick from. */
public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownBoxEntry<T>, DropdownMenuBuilder<T>> {
    /** The starting value and how typed text becomes a value (null = not a value). */
    public record TopCellElement<T>(T value, Function<String, T> toObject) {}

    /** How a selection is written in the field. */
    public record CellCreator<T>(Function<T, String> toText) {}

    public static final class TopCellElementBuilder {
        public static <T> TopCellElement<T> of(T value, Function<String, T> toObject) {
            return new TopCellElement<>(value, toObject);
        }
    }

    public static final class CellCreatorBuilder {
        public static <T> CellCreator<T> of() {
            return new CellCreator<>(String::valueOf);
        }
    }

    private final TopCellElement<T> topCell;
    private final CellCreator<T> cellCreator;
    private final List<T> selections = new ArrayList<>();

    public DropdownMenuBuilder(Component name, TopCellElement<T> topCell, CellCreator<T> cellCreator) {
        super(name, topCell.value());
        this.topCell = topCell;
        this.cellCreator = cellCreator;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        this.selections.clear();
        selections.forEach(this.selections::add);
        return this;
    }

    @Override protected DropdownBoxEntry<T> create() {
        return new DropdownBoxEntry<>(fieldName, value, topCell.toObject(), cellCreator.toText(), selections);
    }
}
