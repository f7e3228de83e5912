package net.valrevel.fabriclib.input;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Low-level input helpers — currently just resolving a GLFW
 * {@code (keyCode, scanCode)} pair into a Mojang {@link InputConstants.Key}.
 *
 * <p>The entire logic is one call to
 * {@link InputConstants.Type#getOrCreate(int)} on
 * {@link InputConstants.Type#KEYSYM}.
 */
public final class LzInputUtil {
    private LzInputUtil() {}

    /**
     * Resolve a key press into a {@link InputConstants.Key}. The
     * {@code scanCode} parameter is accepted but currently ignored.
     */
    public static InputConstants.Key fromKeyCode(int keyCode, int scanCode) {
        // Only keyCode is used; two keys that share a keyCode but differ in scanCode resolve to
        // the same key.
        return InputConstants.Type.KEYSYM.getOrCreate(keyCode);
    }
}
