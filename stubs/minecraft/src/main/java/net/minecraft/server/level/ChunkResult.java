// Stand-in for Minecraft's ChunkResult: only what draftout uses.
package net.minecraft.server.level;

/** A chunk, or why there is none. */
public interface ChunkResult<T> {
    static <T> ChunkResult<T> of(T value) {
        return new Success<>(value);
    }

    static <T> ChunkResult<T> error(String message) {
        return new Error<>(message);
    }

    record Success<T>(T value) implements ChunkResult<T> {
    }

    record Error<T>(String message) implements ChunkResult<T> {
    }
}
