// Stand-in for the game's random number source (net.minecraft.util.RandomSource), written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            @Override public long nextLong() { return r.nextLong(); }
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public double nextDouble() { return r.nextDouble(); }
        };
    }

    long nextLong();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();
}
