/*
 * Reads and writes 7-bit variable-length ints and longs on data streams, least significant group
 * first, so small non-negative values take one byte.
 */
package com.calberia.draftout.server.replay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReplayBinaryUtils {

    // Variable-length encoding: 7 bits per byte, high bit marks a following byte.
    public static void writeVarInt(DataOutputStream output, int value) throws IOException {
        // For example, 300 writes 0xAC then 0x02. The unsigned shift lets negatives terminate too,
        // and -1 takes five bytes.
        while ((value & 0xFFFFFF80) != 0) {
            output.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.writeByte(value);
    }

    public static int readVarInt(DataInputStream input) throws IOException {
        int value = 0;
        // Reads at most five bytes, at shifts 0 to 28; if the fifth byte still has its high bit
        // set, this throws.
        for (int position = 0; position < 32; position += 7) {
            int current = input.readUnsignedByte();
            value |= (current & 0x7F) << position;
            if ((current & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("VarInt is too large");
    }

    // Same encoding as writeVarInt, for 64-bit values.
    public static void writeVarLong(DataOutputStream output, long value) throws IOException {
        while ((value & 0xFFFFFFFFFFFFFF80L) != 0L) {
            output.writeByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.writeByte((int) value);
    }

    public static long readVarLong(DataInputStream input) throws IOException {
        long value = 0L;
        // Allows up to ten bytes, at shifts 0 to 63, before throwing.
        for (int position = 0; position < 64; position += 7) {
            int current = input.readUnsignedByte();
            value |= (long) (current & 0x7F) << position;
            if ((current & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("VarLong is too large");
    }
}
