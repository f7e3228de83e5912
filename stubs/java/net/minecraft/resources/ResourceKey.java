// Stand-in for the game's registry key (net.minecraft.resources), written from the mod's calls.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
