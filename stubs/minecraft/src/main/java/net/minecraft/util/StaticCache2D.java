// Stand-in for Minecraft's StaticCache2D: only what draftout uses.
package net.minecraft.util;

/** A square of values around a centre, made once; generation passes the chunk holders around a chunk in one. */
public final class StaticCache2D<T> {
}
