// Stand-in for the game's random number source (net.minecraft.util.RandomSource), written from the mod's calls.
package net.minecraft.util;

/**
 * No methods here; the game's source offers nextInt, nextFloat and the like.
 */
public interface RandomSource {
    static RandomSource create() {
        return new RandomSource() {};
    }
}
