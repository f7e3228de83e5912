package net.valrevel.fabriclib.client;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.valrevel.fabriclib.registry.LzId;

import org.lwjgl.glfw.GLFW;

/** Client-side sound helpers. */
public final class LzSound {
    private LzSound() {}

    /**
     * True when the game window has input focus. Backed by
     * {@code glfwGetWindowAttrib(handle, GLFW_FOCUSED)}.
     */
    public static boolean isWindowFocused() {
        // GLFW returns an int attribute, and any nonzero value means the window is focused.
        return GLFW.glfwGetWindowAttrib(LzClient.windowHandle(),
                GLFW.GLFW_FOCUSED) != 0;
    }

    /**
     * Play a sound effect (e.g. {@code "minecraft:block.end_portal.spawn"})
     * at the given volume + pitch on the MASTER channel, without attenuation.
     * Unknown or unparsable ids are ignored.
     */
    public static void playMaster(String soundId, float volume, float pitch) {
        // A malformed id or an unregistered sound yields an empty Optional, and nothing is
        // scheduled.
        LzId.tryParse(soundId)
            .flatMap(id -> BuiltInRegistries.SOUND_EVENT.get(id.mc())
                .map(holder -> holder.value()))
            .ifPresent(event -> LzClient.execute(() -> {
                // Plays without looping, with no delay, at no position, and relative to the
                // listener. Because attenuation is none, the volume is the same wherever the
                // player is.
                LzClient.mc().getSoundManager().play(
                    new SimpleSoundInstance(
                        event.location(),
                        SoundSource.MASTER,
                        volume, pitch,
                        RandomSource.create(),
                        false, 0,
                        SoundInstance.Attenuation.NONE,
                        0.0, 0.0, 0.0, true));
            }));
    }
}
