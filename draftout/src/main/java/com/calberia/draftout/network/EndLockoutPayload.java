/*
 * Carries end-of-lockout data between sides: an array of winner ints and a long time, under the
 * packet id Constants.END_LOCKOUT_PACKET.
 */
package com.calberia.draftout.network;

import com.calberia.draftout.Constants;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record EndLockoutPayload(int[] winners, long time) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<EndLockoutPayload> ID =
                new CustomPacketPayload.Type<>(Constants.END_LOCKOUT_PACKET);

        /**
         * Fields are written and read in the same order. Winners go first as a VarInt length
         * followed by each value as a VarInt, then time as a fixed eight-byte long; for example,
         * winners {3} encodes as the two bytes 01 03.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EndLockoutPayload> CODEC = StreamCodec.composite(

                StreamCodec.ofMember(
                        (int[] array, RegistryFriendlyByteBuf buffer) -> {
                            buffer.writeVarIntArray(array);
                        },
                        buffer -> buffer.readVarIntArray()
                ),
                EndLockoutPayload::winners,

                ByteBufCodecs.LONG, EndLockoutPayload::time,

                EndLockoutPayload::new
        );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
