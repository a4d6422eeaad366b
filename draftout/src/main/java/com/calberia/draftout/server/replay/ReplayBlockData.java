/*
 * Records block changes taken from server packets into a compact binary stream and reads that
 * stream back into a timeline that can be searched by time. The Recorder writes one header value
 * and then one record per kept change, with a type byte, a varint time, the dimension and packed
 * position, and a varint block state id. It drops natural changes and drops repeats of a block's
 * last written state. read expects the same bytes gzip-compressed. Timeline sorts the changes by
 * time, groups them per block, and answers what each block looked like at a given moment.
 */
package com.calberia.draftout.server.replay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

final class ReplayBlockData {
    /**
     * Written first by the Recorder and checked first by read, which rejects any stream that
     * starts with a different value.
     */
    private static final int MAGIC = 0x44524231;
    /**
     * The only record type; read throws on any other type byte.
     */
    private static final int CHANGE = 0;

    /**
     * Used as a map key in both the Recorder and Timeline, so equality rests on the dimension
     * string plus the position.
     */
    public record BlockKey(String dimension, BlockPos pos) {}

    public record Change(long timeMs, BlockKey key, BlockState state) {
        /**
         * Used by Timeline.append to shift a change onto a combined timeline: a change at 500 ms
         * with an offset of 10000 becomes 10500 ms.
         */
        Change withOffset(long offsetMs) {
            return new Change(this.timeMs + offsetMs, this.key, this.state);
        }
    }

    static final class Recorder {
        private final DataOutputStream output;
        /**
         * The last state id written for each block, kept only to skip writes that would repeat it.
         */
        private final Map<BlockKey, Integer> currentStates = new LinkedHashMap<>();

        Recorder(DataOutputStream output) throws IOException {
            this.output = output;
            // The header goes out in the constructor, so it always comes before any change record.
            output.writeInt(MAGIC);
        }

        /**
         * Packet types other than the two handled here are ignored.
         */
        void record(String dimension, Packet<?> packet, long timeMs) throws IOException {
            if (packet instanceof ClientboundBlockUpdatePacket update) {
                recordChange(dimension, update.getPos(), update.getBlockState(), timeMs);
            } else if (packet instanceof ClientboundSectionBlocksUpdatePacket updates) {
                // The update callback cannot throw a checked IOException, so the first failure is
                // stored here, later updates are skipped, and the failure is rethrown once the
                // loop ends.
                AtomicReference<IOException> failure = new AtomicReference<>();
                updates.runUpdates((pos, state) -> {
                    if (failure.get() != null) return;
                    try {
                        recordChange(dimension, pos, state, timeMs);
                    } catch (IOException exception) {
                        failure.set(exception);
                    }
                });
                if (failure.get() != null) throw failure.get();
            }
        }

        void recordChange(String dimension, BlockPos pos, BlockState state, long timeMs) throws IOException {
            // pos.immutable() keeps a mutable position that the caller reuses from changing a key
            // already stored in the map.
            writeChange(timeMs, new BlockKey(dimension, pos.immutable()), state);
        }

        private void writeChange(long timeMs, BlockKey key, BlockState state) throws IOException {
            // Natural changes return before currentStates is updated, so they neither get written
            // nor reset the repeat check.
            if (isNaturalBlockChange(state)) return;
            int stateId = Block.getId(state);
            // The map is updated whether or not anything is written: stone, stone, air at one
            // block writes only stone and air.
            Integer previous = currentStates.put(key, stateId);
            if (previous != null && previous == stateId) return;

            output.writeByte(CHANGE);
            ReplayBinaryUtils.writeVarLong(output, timeMs);
            writeKey(output, key);
            ReplayBinaryUtils.writeVarInt(output, stateId);
        }

        /**
         * Counts as natural: leaves without the persistent flag, liquid with a level above 0
         * (level 0 is still recorded), and kelp or kelp plant blocks.
         */
        private static boolean isNaturalBlockChange(BlockState state) {
            Block block = state.getBlock();
            if (block instanceof LeavesBlock && !state.getValue(LeavesBlock.PERSISTENT)) return true;
            if (block instanceof LiquidBlock && state.getValue(LiquidBlock.LEVEL) > 0) return true;
            return block == Blocks.KELP || block == Blocks.KELP_PLANT;
        }
    }

    /**
     * Stops cleanly at end of stream, whether that falls between records or partway through one,
     * so the changes before a cut-off record are still returned.
     */
    static Timeline read(byte[] data) throws IOException {
        List<Change> changes = new ArrayList<>();
        try (DataInputStream input = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(data)))) {
            if (input.readInt() != MAGIC) throw new IOException("Unsupported replay block format");

            while (true) {
                int type;
                try {
                    type = input.readUnsignedByte();
                } catch (EOFException ignored) {
                    break;
                }
                try {
                    long timeMs = ReplayBinaryUtils.readVarLong(input);
                    // The time is read before the type is checked because the writer puts the time
                    // right after the type byte.
                    if (type != CHANGE) {
                        throw new IOException("Unknown replay block record " + type);
                    }
                    BlockKey key = readKey(input);
                    changes.add(new Change(timeMs, key, Block.stateById(ReplayBinaryUtils.readVarInt(input))));
                } catch (EOFException ignored) {
                    break;
                }
            }
        }
        return new Timeline(changes);
    }

    public static final class Timeline {
        private final List<Change> changes;
        /**
         * Each per-block list is in ascending time order because it is filled from the already
         * sorted list.
         */
        private final Map<BlockKey, List<Change>> changesByBlock = new HashMap<>();

        private Timeline(List<Change> changes) {
            this.changes = new ArrayList<>(changes);
            // List.sort is stable, so changes with equal times keep their stream order, and
            // stateAt then picks the later one.
            this.changes.sort(Comparator.comparingLong(Change::timeMs));
            for (Change change : this.changes) {
                changesByBlock.computeIfAbsent(change.key, ignored -> new ArrayList<>()).add(change);
            }
        }

        static Timeline empty() {
            return new Timeline(List.of());
        }

        /**
         * Returns a new timeline and leaves both inputs unchanged; the other timeline's changes
         * are shifted by offsetMs before the merged list is sorted again.
         */
        public Timeline append(Timeline other, long offsetMs) {
            List<Change> combined = new ArrayList<>(changes);
            other.changes.stream().map(change -> change.withOffset(offsetMs)).forEach(combined::add);
            return new Timeline(combined);
        }

        public List<Change> changes() {
            return changes;
        }

        /**
         * For each block, a binary search finds the last change at or before targetMs. For times
         * 100, 200 and 300 with a target of 250, it finds index 1 and the state from 200. Blocks
         * with no change by then are left out of the map.
         */
        public Map<BlockKey, BlockState> stateAt(long targetMs) {
            Map<BlockKey, BlockState> result = new HashMap<>();
            for (Map.Entry<BlockKey, List<Change>> entry : changesByBlock.entrySet()) {
                List<Change> history = entry.getValue();
                int low = 0;
                int high = history.size() - 1;
                int found = -1;
                while (low <= high) {
                    int middle = (low + high) >>> 1;
                    if (history.get(middle).timeMs <= targetMs) {
                        found = middle;
                        low = middle + 1;
                    } else {
                        high = middle - 1;
                    }
                }
                if (found >= 0) result.put(entry.getKey(), history.get(found).state);
            }
            return result;
        }

        /**
         * Returns the index of the first change later than targetMs, or the list size if there is
         * none. For times 100, 200, 200 and 300 with a target of 200, it returns 3.
         */
        public int firstChangeAfter(long targetMs) {
            int low = 0;
            int high = changes.size();
            while (low < high) {
                int middle = (low + high) >>> 1;
                if (changes.get(middle).timeMs <= targetMs) {
                    low = middle + 1;
                } else {
                    high = middle;
                }
            }
            return low;
        }
    }

    /**
     * The layout is a varint byte count, then the UTF-8 dimension bytes, then the position packed
     * into one long.
     */
    private static void writeKey(DataOutputStream output, BlockKey key) throws IOException {
        byte[] dimension = key.dimension.getBytes(StandardCharsets.UTF_8);
        ReplayBinaryUtils.writeVarInt(output, dimension.length);
        output.write(dimension);
        output.writeLong(key.pos.asLong());
    }

    private static BlockKey readKey(DataInputStream input) throws IOException {
        int length = ReplayBinaryUtils.readVarInt(input);
        // Bounds the length before allocating, so a corrupt count cannot ask for a huge array.
        if (length < 0 || length > 1024) throw new IOException("Invalid block dimension length");
        byte[] dimension = input.readNBytes(length);
        // A short read is turned into an EOFException so that read treats it as a truncated final
        // record and stops.
        if (dimension.length != length) throw new EOFException("Replay ended inside a block dimension");
        return new BlockKey(new String(dimension, StandardCharsets.UTF_8), BlockPos.of(input.readLong()));
    }
}
