// Stand-in for the game's sound event (net.minecraft.sounds), written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
