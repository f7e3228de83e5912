// Stand-in for the game's world renderer (its level extractor), written from the mod's calls.
// There is no world mesh here; a full rebuild request is only counted.
package net.minecraft.client;

public class LevelExtractor {
    private int rebuilds;

    /** Asks for every chunk to be rebuilt. */
    public void allChanged() { rebuilds++; }

    public int rebuildCount() { return rebuilds; }
}
