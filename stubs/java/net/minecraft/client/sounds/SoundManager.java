// Stand-in for the game's sound manager (net.minecraft.client.sounds), written from the mod's calls.
// There is no sound device: each sound asked for is printed and remembered.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        System.out.println("[sound] " + sound.getIdentifier() + " volume=" + sound.getVolume() + " pitch=" + sound.getPitch());
    }

    /** Host/test view: every sound played so far, oldest first. */
    public List<SoundInstance> played() { return Collections.unmodifiableList(played); }
}
