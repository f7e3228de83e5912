// Stand-in for the game's world renderer (its level extractor), written from the mod's calls.
// There is no world mesh here; a full rebuild request does nothing.
package net.minecraft.client;

public class LevelExtractor {
    /** Asks for every chunk to be rebuilt. */
    public void allChanged() {
    }
}
