// Stand-in for Minecraft's MultiBufferSource: only what draftout uses.
package net.minecraft.client.renderer;

/** Where vertices are written, one buffer per render type. The host draws nothing. */
public interface MultiBufferSource {
    /** Buffers drawn in batches. */
    class BufferSource implements MultiBufferSource {
        /** Draws what the buffers hold: nothing on the host. */
        public void endBatch() {
        }
    }
}
