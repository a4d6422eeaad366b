// Stand-in for Mojang's DynamicOps: only what draftout uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    /** The input as JSON, the form every stand-in codec reads. */
    JsonElement toJson(T input);

    /** JSON, the form every stand-in codec writes, as this format. */
    T fromJson(JsonElement json);
}
