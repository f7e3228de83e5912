// Stand-in for the game's playable sound description (net.minecraft.client.resources.sounds), written from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE
    }
}
