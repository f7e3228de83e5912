// Stand-in for Cloth Config's multi-element entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A group of entries under a header button that opens and closes it. Its value is the object the
 * children edit; saving saves every child in order, then runs its own save consumer.
 */
public class MultiElementListEntry<T> extends AbstractConfigListEntry<T> {
    private final T object;
    private final List<AbstractConfigListEntry<?>> entries;
    private boolean expanded;

    public MultiElementListEntry(Component fieldName, T object, List<AbstractConfigListEntry<?>> entries,
            boolean defaultExpanded) {
        super(fieldName);
        this.object = object;
        this.entries = List.copyOf(entries);
        this.expanded = defaultExpanded;
    }

    @Override public T getValue() { return object; }

    @Override public List<AbstractConfigListEntry<?>> getChildren() { return entries; }

    @Override public void save() {
        entries.forEach(AbstractConfigListEntry::save);
        super.save();
    }

    @Override public void addRows(List<ClothConfigScreen.Row> rows, int indent) {
        super.addRows(rows, indent);
        if (expanded) entries.forEach(e -> e.addRows(rows, indent + 1));
    }

    static Component header(boolean expanded, Component name) {
        return Component.literal(expanded ? "\u25BC " : "\u25B6 ").append(name);
    }

    @Override public void addWidgets(ClothConfigScreen screen, int x, int y, int width) {
        screen.addButton(x, y, width, 20, header(expanded, getFieldName()), b -> {
            expanded = !expanded;
            screen.rebuild();
        });
    }

    @Override public void drawRow(GuiGraphicsExtractor g, Font font, int x, int y, int width, int top, int bottom) {
        // The header button shows the name.
    }
}
