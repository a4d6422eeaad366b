// Stand-in for Mojang's Codec: only what draftout uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * BOOL, INT and STRING are read-only here: their encodeStart gives an error, whereas
     * DataFixerUpper's primitive codecs also write.
     */
    Codec<Boolean> BOOL = ofJson(JsonElement::getAsBoolean);
    Codec<Integer> INT = ofJson(JsonElement::getAsInt);
    Codec<String> STRING = ofJson(JsonElement::getAsString);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** Writes the value; a codec made only to read cannot. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return DataResult.error(() -> "This codec cannot write " + value);
    }

    /** A codec that reads its value from the input as JSON. */
    static <A> Codec<A> ofJson(Function<JsonElement, A> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try {
                    return DataResult.success(reader.apply(ops.toJson(input)));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Could not read " + input + ": " + e);
                }
            }
        };
    }

    /** A codec that reads its value from JSON and writes it as JSON. */
    static <A> Codec<A> ofJson(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
        Codec<A> read = ofJson(reader);
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return read.parse(ops, input);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                try {
                    return DataResult.success(ops.fromJson(writer.apply(value)));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Could not write " + value + ": " + e);
                }
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return ofJson(json -> {
            Map<K, V> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry -> map.put(
                    keyCodec.parse(JsonOps.INSTANCE, new JsonPrimitive(entry.getKey())).getOrThrow(),
                    valueCodec.parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow()));
            return map;
        });
    }

    /**
     * The MapCodec here holds only a name and a codec and neither reads nor writes by itself,
     * unlike DataFixerUpper's.
     */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
