// Stand-in for Minecraft's FriendlyByteBuf: only what draftout uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A netty buffer, written through to the one it wraps, with the game's variable-length numbers and ids. */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** 7 bits a byte, low groups first; the high bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte current = this.readByte();
            value |= (current & 0x7F) << shift;
            if ((current & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        this.writeVarInt(values.length);
        for (int value : values) this.writeVarInt(value);
        return this;
    }

    public int[] readVarIntArray() {
        int[] values = new int[this.readVarInt()];
        for (int index = 0; index < values.length; index++) values[index] = this.readVarInt();
        return values;
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        this.writeLong(uuid.getMostSignificantBits());
        this.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(this.readLong(), this.readLong());
    }

    /** UTF-8 bytes after their count. */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(bytes.length);
        this.writeBytes(bytes);
        return this;
    }

    /**
     * No length limit is checked here, unlike Minecraft, whose readUtf rejects strings longer than
     * 32767 characters.
     */
    public String readUtf() {
        byte[] bytes = new byte[this.readVarInt()];
        this.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
