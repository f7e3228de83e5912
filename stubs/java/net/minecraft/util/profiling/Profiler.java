// Stand-in for the game's profiler access point (net.minecraft.util.profiling), written from the mod's calls.
package net.minecraft.util.profiling;

public final class Profiler {
    private static final ThreadLocal<ProfilerFiller> CURRENT = ThreadLocal.withInitial(ProfilerFiller::new);

    public static ProfilerFiller get() { return CURRENT.get(); }
}
