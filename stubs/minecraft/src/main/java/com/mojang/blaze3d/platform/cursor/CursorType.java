// Stand-in for Mojang's CursorType: only what draftout uses.
package com.mojang.blaze3d.platform.cursor;

/** A name only; the stand-in has no window. */
public record CursorType(String name) {
}
