// Stand-in for DataFixerUpper's result type (com.mojang.serialization.DataResult), written from the mod's calls.
package com.mojang.serialization;

import org.jetbrains.annotations.Nullable;

/** Either a value or an error message. */
public final class DataResult<R> {
    @Nullable private final R value;
    @Nullable private final String error;

    private DataResult(@Nullable R value, @Nullable String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
