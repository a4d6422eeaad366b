// Stand-in for Mojang's DataFixerUpper Codec: only what draftout uses.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
