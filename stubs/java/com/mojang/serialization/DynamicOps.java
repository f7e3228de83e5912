// Stand-in for DataFixerUpper's data format interface (com.mojang.serialization.DynamicOps), written from the mod's calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** A data format; the stand-in codecs work on JSON trees and convert through these two methods. */
public interface DynamicOps<T> {
    /**
     * The real DynamicOps has no toJson or fromJson; values are built and read through its create
     * and get methods.
     */
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
