// Stand-in for the game's block (net.minecraft.world.level.block), written from the mod's calls.
package net.minecraft.world.level.block;

public class Block {
    private final String name;

    public Block(String name) { this.name = name; }

    @Override public String toString() { return "Block[" + name + "]"; }
}
