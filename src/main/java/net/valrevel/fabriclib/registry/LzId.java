package net.valrevel.fabriclib.registry;

import java.util.Optional;

/**
 * An opaque {@code namespace:path} identifier, the key shape Minecraft uses across every
 * registry. Wraps {@link net.minecraft.resources.Identifier}.
 *
 * <p>Construction goes through {@link #of(String, String)}, {@link #tryParse(String)}, or
 * {@link #wrapMc(net.minecraft.resources.Identifier)} for an existing identifier.
 */
public final class LzId {
    private final net.minecraft.resources.Identifier id;

    /**
     * Private, so every instance wraps an Identifier built by one of the factories.
     */
    private LzId(net.minecraft.resources.Identifier id) {
        this.id = id;
    }

    public static LzId of(String namespace, String path) {
        // Unlike tryParse, this does not return an empty result on bad input; invalid parts are
        // left to Identifier.fromNamespaceAndPath.
        return new LzId(net.minecraft.resources.Identifier.fromNamespaceAndPath(namespace, path));
    }

    public static Optional<LzId> tryParse(String combined) {
        // A malformed string gives empty instead of throwing; "minecraft:stone" yields namespace
        // "minecraft" and path "stone".
        return Optional.ofNullable(net.minecraft.resources.Identifier.tryParse(combined)).map(LzId::new);
    }

    /** Wrap an existing {@link net.minecraft.resources.Identifier}. */
    public static LzId wrapMc(net.minecraft.resources.Identifier id) {
        return new LzId(id);
    }

    public String path() {
        return id.getPath();
    }

    public String namespace() {
        return id.getNamespace();
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two ids are equal exactly when their wrapped Identifiers are, so LzId works as a map
        // key.
        return o instanceof LzId other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** Extract the wrapped {@link net.minecraft.resources.Identifier} for passing into Mojang APIs. */
    public net.minecraft.resources.Identifier mc() {
        return id;
    }
}
