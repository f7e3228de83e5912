// Stand-in for the game's registry (net.minecraft.core), written from the mod's calls: an ordered id -> value map.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Identifier name;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(Identifier name) {
        this.name = name;
    }

    /**
     * Unlike the game's registry, this stub checks no frozen state and no duplicate value; a
     * reused value makes getResourceKey return the later id.
     */
    public static <T> T register(Registry<T> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.name);
        Holder.Reference<T> ref = new Holder.Reference<>(new ResourceKey<>(registry.name, id), value);
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return value;
    }

    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    public Optional<T> getOptional(Identifier id) { return get(id).map(Holder.Reference::value); }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
