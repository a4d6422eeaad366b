// Stand-in for Minecraft's ChunkTaskDispatcher: only what draftout uses.
package net.minecraft.server.level;

import java.util.function.IntSupplier;

/** Runs chunk tasks by the priority of their chunk. The host has one thread: a task runs as it is submitted. */
public class ChunkTaskDispatcher {
    public void submit(Runnable task, long chunkPos, IntSupplier queueLevel) {
        task.run();
    }
}
