// Stand-in for Minecraft's Relative: only what draftout uses.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

/** A component of a move that is added to the current value instead of replacing it; one bit each on the wire. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT;

    public static int pack(Set<Relative> relatives) {
        int bits = 0;
        for (Relative relative : relatives) bits |= 1 << relative.ordinal();
        return bits;
    }

    public static Set<Relative> unpack(int bits) {
        Set<Relative> relatives = EnumSet.noneOf(Relative.class);
        for (Relative relative : values()) {
            if ((bits & 1 << relative.ordinal()) != 0) relatives.add(relative);
        }
        return relatives;
    }
}
