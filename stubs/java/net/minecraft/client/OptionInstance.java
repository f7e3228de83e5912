// Stand-in for the game's option value holder (net.minecraft.client), written from the mod's calls.
package net.minecraft.client;

import java.util.Objects;

public final class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = Objects.requireNonNull(initialValue);
    }

    public T get() { return value; }

    /**
     * Unlike the game, values are never range-checked here.
     */
    public void set(T value) { this.value = Objects.requireNonNull(value); }

    @Override public String toString() { return key + "=" + value; }
}
