// Stand-in for the game's entity type (net.minecraft.world.entity), written from the mod's calls.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    private final String name;

    public EntityType(String name) { this.name = name; }

    @Override public String toString() { return "EntityType[" + name + "]"; }
}
