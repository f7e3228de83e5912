// Stand-in for DataFixerUpper's codec interface (com.mojang.serialization.Codec), written from the mod's calls.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
