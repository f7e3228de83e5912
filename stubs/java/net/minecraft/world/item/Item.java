// Stand-in for the game's item (net.minecraft.world.item), written from the mod's calls.
package net.minecraft.world.item;

public class Item {
    private final String name;

    public Item(String name) { this.name = name; }

    @Override public String toString() { return "Item[" + name + "]"; }
}
