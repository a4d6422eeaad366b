// Stand-in for Mojang's DataFixerUpper DynamicOps: only what draftout uses.
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<Boolean> getBooleanValue(T input);
}
