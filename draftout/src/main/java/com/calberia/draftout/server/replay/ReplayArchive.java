package com.calberia.draftout.server.replay;

import com.calberia.draftout.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Container layout: a 4-byte magic, a version byte, a 4-byte header length, a UTF-8 JSON header,
 * then type 1 chunk records and type 2 event records until the end. ByteBuffer and DataInputStream
 * both read big-endian.
 */
final class ReplayArchive {

    private static final int MATCH_MAGIC = 0x44524D31; // DRM1
    private static final int MATCH_VERSION = 1;
    /**
     * A stream is kept only when it has exactly these file ids.
     */
    private static final List<Integer> REQUIRED_FILES = List.of(0, 1, 2, 3, 4);

    private final JsonObject manifest;
    private final Map<UUID, List<Generation>> generations;

    private ReplayArchive(JsonObject manifest, Map<UUID, List<Generation>> generations) {
        this.manifest = manifest;
        this.generations = generations;
    }

    static ReplayArchive read(Path container) throws IOException {
        return read(Files.readAllBytes(container));
    }

    /**
     * Loads the whole container into memory. Use readHeader(Path) when only the header is needed.
     */
    static ReplayArchive read(byte[] container) throws IOException {
        ByteBuffer input = ByteBuffer.wrap(container);
        JsonObject header = readHeader(input);
        Map<ReplayKey, Map<Integer, ByteArrayOutputStream>> streams = new LinkedHashMap<>();
        JsonArray events = new JsonArray();

        while (input.hasRemaining()) {
            int type = Byte.toUnsignedInt(input.get());
            if (type == 1) {
                // Fixed part of a chunk record: 4+4+16+4+1+4+4 = 37 bytes before the data.
                require(input, 37);
                // Times are unsigned 32-bit millisecond values.
                long matchTimeMs = Integer.toUnsignedLong(input.getInt());
                long localTimeMs = Integer.toUnsignedLong(input.getInt());
                UUID playerUuid = new UUID(input.getLong(), input.getLong());
                int generation = input.getInt();
                int fileId = Byte.toUnsignedInt(input.get());
                input.getInt();
                int dataLength = input.getInt();
                require(input, dataLength);
                byte[] chunk = new byte[dataLength];
                input.get(chunk);
                ReplayKey key = new ReplayKey(playerUuid, generation);
                // Chunks with the same player, generation and file id are appended in record
                // order, so one file may span many records.
                streams.computeIfAbsent(key, ignored -> new HashMap<>())
                        .computeIfAbsent(fileId, ignored -> new ByteArrayOutputStream()).writeBytes(chunk);
                // Only the first chunk of a stream sets matchStartMs. Example: match 65000 and
                // local 5000 give 60000. A local time above the match time clamps to 0.
                JsonObject timing = streamTiming(header, playerUuid, generation);
                if (!timing.has("matchStartMs")) {
                    timing.addProperty("matchStartMs", Math.max(0L, matchTimeMs - localTimeMs));
                }
            } else if (type == 2) {
                // Event record: 4-byte time, 4-byte length, then a UTF-8 JSON object. timeMs
                // replaces any key of that name in the event.
                require(input, 8);
                long timeMs = Integer.toUnsignedLong(input.getInt());
                int eventLength = input.getInt();
                require(input, eventLength);
                byte[] eventData = new byte[eventLength];
                input.get(eventData);
                JsonObject event = JsonParser.parseString(new String(eventData, StandardCharsets.UTF_8)).getAsJsonObject();
                event.addProperty("timeMs", timeMs);
                events.add(event);
            } else {
                // Records carry no common length prefix, so an unknown type cannot be skipped and
                // ends reading.
                throw new IOException("Unknown match replay record " + type);
            }
        }

        // streamTiming() has already written entries into the header for every chunked stream.
        // This object therefore holds both existing and added timing.
        JsonObject sourceTiming = header.has("streamTiming") ? header.getAsJsonObject("streamTiming") : new JsonObject();
        JsonObject compactedTiming = new JsonObject();
        Map<UUID, Integer> nextGenerationByPlayer = new HashMap<>();
        Map<UUID, List<Generation>> generations = new LinkedHashMap<>();
        // Sorting by UUID text, then by recorded generation, makes renumbering independent of
        // record order.
        List<Map.Entry<ReplayKey, Map<Integer, ByteArrayOutputStream>>> orderedStreams = streams.entrySet()
                .stream()
                .sorted(Comparator.comparing((Map.Entry<ReplayKey, Map<Integer, ByteArrayOutputStream>> streamEntry) ->
                                streamEntry.getKey().playerUuid.toString())
                        .thenComparingInt(streamEntry -> streamEntry.getKey().generation))
                .toList();

        for (Map.Entry<ReplayKey, Map<Integer, ByteArrayOutputStream>> entry : orderedStreams) {
            // Unreadable streams use no generation number. Example: recorded generations 0, 2 and
            // 5, with 2 unreadable, become 0 and 1.
            if (!isReadableStream(entry.getValue())) {
                continue;
            }
            ReplayKey key = entry.getKey();
            int outputGeneration = nextGenerationByPlayer.getOrDefault(key.playerUuid, 0);
            nextGenerationByPlayer.put(key.playerUuid, outputGeneration + 1);
            Map<Integer, byte[]> files = new HashMap<>();
            entry.getValue().forEach((fileId, data) -> files.put(fileId, data.toByteArray()));
            generations.computeIfAbsent(key.playerUuid, ignored -> new ArrayList<>())
                    .add(new Generation(key.playerUuid, outputGeneration, Map.copyOf(files)));
            // Timing moves to the renumbered key. Timing of dropped streams is not carried over.
            String sourceTimingKey = key.playerUuid + ":" + key.generation;
            if (sourceTiming.has(sourceTimingKey)) {
                compactedTiming.add(key.playerUuid + ":" + outputGeneration,
                        sourceTiming.getAsJsonObject(sourceTimingKey).deepCopy());
            }
        }

        JsonObject manifest = header.deepCopy();
        // The compacted timing replaces the header's copy, so manifest keys match Generation
        // numbers.
        manifest.add("streamTiming", compactedTiming);
        manifest.add("events", events);
        Map<UUID, List<Generation>> immutableGenerations = new LinkedHashMap<>();
        generations.forEach((uuid, values) -> immutableGenerations.put(uuid, List.copyOf(values)));
        // The outer map is unmodifiable and Map.copyOf gives it no defined iteration order.
        return new ReplayArchive(manifest, Map.copyOf(immutableGenerations));
    }

    /**
     * Reads only the header without loading the file. The file size bounds the header length
     * before allocation.
     */
    static JsonObject readHeader(Path container) throws IOException {
        long fileSize = Files.size(container);
        try (DataInputStream input = new DataInputStream(Files.newInputStream(container))) {
            if (input.readInt() != MATCH_MAGIC || input.readUnsignedByte() != MATCH_VERSION) {
                throw new IOException("Unsupported match replay format");
            }
            int headerLength = input.readInt();
            // 9 is the magic, version and length prefix.
            if (headerLength < 0 || headerLength > fileSize - 9) {
                throw new IOException("Invalid replay header");
            }
            byte[] headerData = new byte[headerLength];
            input.readFully(headerData);
            return parseHeader(headerData);
        }
    }

    private static JsonObject readHeader(ByteBuffer input) throws IOException {
        require(input, 9);
        if (input.getInt() != MATCH_MAGIC || Byte.toUnsignedInt(input.get()) != MATCH_VERSION) {
            throw new IOException("Unsupported match replay format");
        }
        int headerLength = input.getInt();
        // Rejects negative or oversized lengths before allocating.
        require(input, headerLength);
        byte[] headerData = new byte[headerLength];
        input.get(headerData);
        return parseHeader(headerData);
    }

    /**
     * Any parse failure, including valid JSON that is not an object, surfaces as IOException.
     */
    private static JsonObject parseHeader(byte[] data) throws IOException {
        try {
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException exception) {
            throw new IOException("Invalid replay header", exception);
        }
    }

    JsonObject manifest() {
        return manifest;
    }

    boolean hasPlayer(UUID playerUuid) {
        return !generations(playerUuid).isEmpty();
    }

    /**
     * The first generation is the lowest renumbered one, always 0 when present.
     */
    Generation firstGeneration(UUID playerUuid) throws IOException {
        List<Generation> values = generations(playerUuid);
        if (values.isEmpty()) {
            throw new IOException("The selected player has no replay stream");
        }
        return values.getFirst();
    }

    /**
     * Unknown players yield an empty list, never null.
     */
    List<Generation> generations(UUID playerUuid) {
        return generations.getOrDefault(playerUuid, List.of());
    }

    /**
     * Creates the header's streamTiming and the per-stream object when absent. The returned object
     * is live, so writes land in the header.
     */
    private static JsonObject streamTiming(JsonObject header, UUID playerUuid, int generation) {
        JsonObject timingRoot = header.has("streamTiming") ? header.getAsJsonObject("streamTiming") : new JsonObject();
        header.add("streamTiming", timingRoot);
        String key = playerUuid + ":" + generation;
        if (!timingRoot.has(key)) {
            timingRoot.add(key, new JsonObject());
        }
        return timingRoot.getAsJsonObject(key);
    }

    /**
     * Readable means exactly ids 0-4, file 0 is a JSON object with formatVersion 1, and files 1-4
     * decode as gzip.
     */
    private static boolean isReadableStream(Map<Integer, ByteArrayOutputStream> files) {
        if (files.size() != REQUIRED_FILES.size() || !files.keySet().containsAll(REQUIRED_FILES)) {
            return false;
        }
        try {
            JsonObject metadata = JsonParser.parseString(files.get(0).toString(StandardCharsets.UTF_8)).getAsJsonObject();
            if (Utility.isJsonNull(metadata.get("formatVersion"))
                    || metadata.get("formatVersion").getAsInt() != 1) {
                return false;
            }
            for (int fileId = 1; fileId <= 4; fileId++) {
                readGzipPrefix(files.get(fileId).toByteArray());
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A stream that ends early counts as readable if what is present decodes, because EOFException
     * returns normally. Corrupt gzip data still throws.
     */
    private static void readGzipPrefix(byte[] data) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[8192];
            while (true) {
                try {
                    if (gzip.read(buffer) == -1) return;
                } catch (EOFException ignored) {
                    return;
                }
            }
        }
    }

    /**
     * Length fields are signed ints, so negative values are rejected here as well.
     */
    private static void require(ByteBuffer input, int length) throws IOException {
        if (length < 0 || input.remaining() < length) {
            throw new IOException("Truncated match replay");
        }
    }

    /**
     * number is the renumbered generation, not the one in the records.
     */
    record Generation(UUID playerUuid, int number, Map<Integer, byte[]> files) {
        byte[] file(int fileId) throws IOException {
            byte[] data = files.get(fileId);
            if (data == null) {
                throw new IOException("Replay generation is missing file " + fileId);
            }
            return data;
        }
    }

    private record ReplayKey(UUID playerUuid, int generation) {
    }
}
