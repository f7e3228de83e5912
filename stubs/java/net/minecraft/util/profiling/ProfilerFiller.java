// Stand-in for the game's profiler section recorder (net.minecraft.util.profiling), written from the mod's calls.
package net.minecraft.util.profiling;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A class here; the game's ProfilerFiller is an interface.
 */
public final class ProfilerFiller {
    private final Deque<String> sections = new ArrayDeque<>();

    public void push(String name) { sections.push(name); }

    public void pop() {
        if (sections.isEmpty()) throw new IllegalStateException("profiler pop without push");
        sections.pop();
    }
}
