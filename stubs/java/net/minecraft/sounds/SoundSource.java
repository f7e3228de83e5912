// Stand-in for the game's sound categories (net.minecraft.sounds), written from the mod's calls.
package net.minecraft.sounds;

/**
 * Only MASTER here; the game's enum also has MUSIC, WEATHER and other categories.
 */
public enum SoundSource {
    MASTER
}
