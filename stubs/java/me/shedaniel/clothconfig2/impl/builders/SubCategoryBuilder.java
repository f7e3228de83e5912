// Stand-in for Cloth Config's sub-category builder (me.shedaniel.clothconfig2.impl.builders), written from the mod's calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.MultiElementListEntry;
import net.minecraft.network.chat.Component;

/** A collapsible group of entries, closed at first. */
public class SubCategoryBuilder {
    private final Component name;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    public SubCategoryBuilder(Component name) {
        this.name = name;
    }

    public boolean add(AbstractConfigListEntry<?> entry) { return entries.add(entry); }

    public MultiElementListEntry<List<AbstractConfigListEntry<?>>> build() {
        List<AbstractConfigListEntry<?>> children = List.copyOf(entries);
        return new MultiElementListEntry<>(name, children, children, false);
    }
}
