/*
 * Static forwards to Minecraft's Mth for rounding, clamping and linear interpolation; each
 * overload passes its arguments unchanged, so results and edge cases are whatever Mth gives.
 */
package net.valrevel.fabriclib.math;

import net.minecraft.util.Mth;

/**
 * Static wrappers over {@link net.minecraft.util.Mth}; method names mirror it
 * and read cleanly: {@code LzMath.floor(x)}.
 */
public final class LzMath {
    private LzMath() {}

    public static int ceil(float f) { return Mth.ceil(f); }
    public static int ceil(double d) { return Mth.ceil(d); }
    public static int floor(float f) { return Mth.floor(f); }
    public static int floor(double d) { return Mth.floor(d); }
    public static int clamp(int v, int min, int max) { return Mth.clamp(v, min, max); }
    public static float clamp(float v, float min, float max) { return Mth.clamp(v, min, max); }
    public static double clamp(double v, double min, double max) { return Mth.clamp(v, min, max); }
    /**
     * The interpolation factor t comes first, before the two endpoints, matching Mth's own
     * argument order.
     */
    public static double lerp(double t, double a, double b) { return Mth.lerp(t, a, b); }
    public static float lerp(float t, float a, float b) { return Mth.lerp(t, a, b); }
}
