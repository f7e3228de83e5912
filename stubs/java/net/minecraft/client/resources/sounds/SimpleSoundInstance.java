// Stand-in for the game's plain sound instance (net.minecraft.client.resources.sounds), written from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float volume;
    private final float pitch;

    /**
     * Unlike the game's sound instance, which keeps every argument for playback, this stub keeps
     * only the id, volume and pitch and drops the rest.
     */
    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z,
                               boolean relative) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override public Identifier getIdentifier() { return location; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
