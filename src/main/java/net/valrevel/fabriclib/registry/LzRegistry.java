package net.valrevel.fabriclib.registry;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Static helpers for enumerating Minecraft registries as id strings. The id helpers return
 * plain {@code Set<String>} values with {@code "namespace:path"} identifiers, so no Mojang
 * type leaks through.
 */
public final class LzRegistry {
    private LzRegistry() {}

    // ==================== Generic ====================

    /** All ids for a raw {@link Registry} reference. */
    public static <T> Set<String> ids(Registry<T> registry) {
        // Hash set, so iteration order is unspecified; use soundIds() when a sorted order is
        // needed.
        return registry.keySet().stream()
                .map(id -> id.toString())
                .collect(Collectors.toSet());
    }

    /**
     * Resolve an id string to the underlying registered value. Empty on malformed id or a
     * miss.
     */
    public static <T> Optional<T> get(Registry<T> registry, String id) {
        var parsed = LzId.tryParse(id);
        // A malformed id is treated the same as a missing entry.
        if (parsed.isEmpty()) return Optional.empty();
        return registry.getOptional(parsed.get().mc());
    }

    /**
     * Inverse of {@link #get}: the id a registered value resolves back to. Empty if the
     * value is not in the registry.
     */
    public static <T> Optional<String> getId(Registry<T> registry, T value) {
        // Empty for a value never registered; a round trip through get then getId gives back the
        // same id string.
        return registry.getResourceKey(value).map(k -> k.identifier().toString());
    }

    // ==================== Entity types ====================

    public static Set<String> entityTypeIds() {
        return ids(BuiltInRegistries.ENTITY_TYPE);
    }

    // ==================== Items / blocks ====================

    public static Set<String> itemIds() {
        return ids(BuiltInRegistries.ITEM);
    }

    public static Set<String> blockIds() {
        return ids(BuiltInRegistries.BLOCK);
    }

    // ==================== Sounds ====================

    /** All registered sound-event ids, sorted. */
    public static Set<String> soundIds() {
        // Collected into a LinkedHashSet so the sorted order survives; "a:x" comes before "b:a"
        // because whole strings are compared, namespace included.
        return BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .map(id -> id.toString())
                .sorted()
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
