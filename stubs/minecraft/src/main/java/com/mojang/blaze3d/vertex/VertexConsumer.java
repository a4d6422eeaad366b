// Stand-in for Mojang's VertexConsumer: only what draftout uses.
package com.mojang.blaze3d.vertex;

/** Where a render type's vertices are written; the host draws nothing, so it takes none. */
public interface VertexConsumer {
}
