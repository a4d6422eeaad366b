// Stand-in for the Draftout backend: receives the recorded streams of a match and assembles its replay container.
package com.calberia.draftout.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * The replay side of the backend. A client uploads its four recorded streams in "DRU1" frames; each is acknowledged
 * and kept with the match. A finished match's {@code .lreplay} container ("DRM1") is made from them, adding what the
 * recorder leaves to the backend: each stream's file 0 (its metadata) and the "DRP1" start of its packet file.
 */
final class Replays {
    static final int UPLOAD_MAGIC = 0x44525531;
    static final int MATCH_MAGIC = 0x44524D31;
    static final int PACKET_STREAM_MAGIC = 0x44525031;
    /** The network protocol of the game the backend serves: the host stand-in's. */
    static final int PROTOCOL_VERSION = 1;

    /** One player's stream of one recording segment: its four files, and when its first data was recorded. */
    static final class Stream {
        final UUID player;
        final int generation;
        final Map<Integer, ByteArrayOutputStream> files = new LinkedHashMap<>();
        long firstElapsedMs = -1;
        long firstMatchTimeMs;

        Stream(UUID player, int generation) {
            this.player = player;
            this.generation = generation;
        }
    }

    /** Reads one upload frame into the match's streams; returns the (session, sequence) to acknowledge. */
    static Object[] receive(Match match, UUID player, ByteBuffer frame) {
        if (frame.getInt() != UPLOAD_MAGIC || frame.get() != 1) throw new IllegalArgumentException("Not a replay upload frame");
        UUID session = new UUID(frame.getLong(), frame.getLong());
        int generation = frame.getInt();
        long sequence = frame.getLong();
        long elapsedMs = frame.getLong();
        int fileId = frame.get();
        byte[] data = new byte[frame.getInt()];
        frame.get(data);
        if (match != null) {
            Stream stream = match.streams.computeIfAbsent(player + ":" + generation, key -> new Stream(player, generation));
            if (stream.firstElapsedMs < 0) {
                stream.firstElapsedMs = elapsedMs;
                stream.firstMatchTimeMs = Math.max(elapsedMs, System.currentTimeMillis() - match.startTimeMs);
            }
            stream.files.computeIfAbsent(fileId, id -> new ByteArrayOutputStream()).writeBytes(data);
        }
        return new Object[]{session, sequence};
    }

    /** The match's replay container. */
    static byte[] assemble(Match match) throws IOException {
        JsonObject header = new JsonObject();
        header.addProperty("matchId", match.id);
        header.addProperty("gameMode", match.gameMode);
        JsonArray players = new JsonArray();
        for (Match.Team team : match.teams) {
            for (BackendServer.Player player : team.players()) {
                JsonObject json = new JsonObject();
                json.addProperty("uuid", player.id.toString());
                json.addProperty("username", player.username);
                json.addProperty("headSkin", head(team.color()));
                json.addProperty("color", team.color());
                players.add(json);
            }
        }
        header.add("players", players);
        header.add("streamTiming", new JsonObject());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] headerData = header.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(MATCH_MAGIC);
        out.writeByte(1);
        out.writeInt(headerData.length);
        out.write(headerData);
        for (Stream stream : match.streams.values()) {
            BackendServer.Player player = match.players().stream().filter(p -> p.id.equals(stream.player)).findFirst().orElse(null);
            if (player == null) continue;
            JsonObject metadata = new JsonObject();
            metadata.addProperty("formatVersion", 1);
            metadata.addProperty("protocolVersion", PROTOCOL_VERSION);
            metadata.addProperty("seed", match.seed);
            chunk(out, stream, 0, metadata.toString().getBytes(StandardCharsets.UTF_8));
            for (int fileId = 1; fileId <= 4; fileId++) {
                ByteArrayOutputStream file = stream.files.get(fileId);
                byte[] data = file == null ? gzip(new byte[0]) : file.toByteArray();
                chunk(out, stream, fileId, fileId == 1 ? withDeclaration(player, data) : data);
            }
        }
        JsonObject board = new JsonObject();
        board.add("board", match.boardJson());
        event(out, 0, "board", board);
        for (Map.Entry<Integer, UUID> completion : match.completions.entrySet()) {
            JsonObject data = new JsonObject();
            data.addProperty("goalIndex", completion.getKey());
            data.addProperty("completedByUuid", completion.getValue().toString());
            event(out, match.completionTimes.getOrDefault(completion.getKey(), 0L), "goal_completed", data);
        }
        if (match.endMessage != null) event(out, match.endMessage.get("durationMs").getAsLong(), "match_end", match.endMessage);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, Stream stream, int fileId, byte[] data) throws IOException {
        out.writeByte(1);
        out.writeInt((int) stream.firstMatchTimeMs);
        out.writeInt((int) Math.max(0, stream.firstElapsedMs));
        out.writeLong(stream.player.getMostSignificantBits());
        out.writeLong(stream.player.getLeastSignificantBits());
        out.writeInt(stream.generation);
        out.writeByte(fileId);
        out.writeInt(0);
        out.writeInt(data.length);
        out.write(data);
    }

    private static void event(DataOutputStream out, long timeMs, String type, JsonObject data) throws IOException {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add("data", data);
        byte[] json = event.toString().getBytes(StandardCharsets.UTF_8);
        out.writeByte(2);
        out.writeInt((int) timeMs);
        out.writeInt(json.length);
        out.write(json);
    }

    /** The packet file as playback reads it: "DRP1", the player and their profile, then the recorded records. */
    private static byte[] withDeclaration(BackendServer.Player player, byte[] recorded) throws IOException {
        ByteArrayOutputStream declaration = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(declaration);
        out.writeInt(PACKET_STREAM_MAGIC);
        out.writeLong(player.id.getMostSignificantBits());
        out.writeLong(player.id.getLeastSignificantBits());
        writeString(out, player.username);
        writeVarInt(out, 0);
        writeString(out, "right");
        writeVarInt(out, 0x7F);
        declaration.writeBytes(gunzip(recorded));
        return gzip(declaration.toByteArray());
    }

    private static void writeString(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    /** What a gzip stream holds, as far as it was received. */
    private static byte[] gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
        } catch (EOFException truncated) {
            // The recording's tail had not arrived: keep what did.
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    /** An 8x8 head in the player's team colour: the stand-in knows no skins. */
    private static String head(int color) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) image.setRGB(x, y, 0xFF000000 | color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
