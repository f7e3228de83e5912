// Stand-in for the game's sound manager (net.minecraft.client.sounds), written from the mod's calls.
// There is no sound device: each sound asked for is printed.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("[sound] " + sound.getIdentifier() + " volume=" + sound.getVolume() + " pitch=" + sound.getPitch());
    }
}
