// Stand-in for the game's playable sound description (net.minecraft.client.resources.sounds), written from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Identifier getIdentifier();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    Attenuation getAttenuation();

    enum Attenuation {
        NONE, LINEAR
    }
}
