// Stand-in for Mojang's RecordCodecBuilder: only what draftout uses.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** A field of a record codec, with how to get it from the record. */
public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> first) {
            return new P1<>(first);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> first) {
        public Codec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            MapCodec<F1> field = this.first.field();
            // Unlike Mojang's, the codec built here cannot encode the record.
            return Codec.ofJson(json -> constructor.apply(
                    field.codec().parse(JsonOps.INSTANCE, json.getAsJsonObject().get(field.name())).getOrThrow()));
        }
    }
}
