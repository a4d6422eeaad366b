/*
 * Frames replay data for upload and keeps every frame until the backend acknowledges its sequence
 * number, all in static state shared across calls. beginSegment must run first, because queue
 * drops data while there is no session id. acknowledge trims the pending frames from the oldest
 * end, and resendPending sends what is left in sequence order.
 */
package com.calberia.draftout.server.replay;

import com.calberia.draftout.websocket.ServerConnection;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Queues replay segments behind one logical upload session.
 * Frames stay pending until the backend acknowledges their sequence number,
 * so they can be resent after a reconnect.
 */
public final class ReplayUploadSession {

    private static final int MAGIC = 0x44525531;
    private static final byte VERSION = 1;

    /**
     * Sorted by sequence, so resends go out in order and an acknowledgement can drop a whole
     * prefix at once.
     */
    private static final ConcurrentSkipListMap<Long, byte[]> PENDING = new ConcurrentSkipListMap<>();
    private static final AtomicLong NEXT_SEQUENCE = new AtomicLong();
    private static UUID sessionId;
    private static int generation;

    /** @return the segment generation for the newly started segment */
    public static synchronized int beginSegment(boolean rejoin) {
        // A rejoin keeps the session id, the sequence counter and the pending frames, and only
        // moves to the next generation.
        if (!rejoin || sessionId == null) {
            sessionId = UUID.randomUUID();
            generation = 0;
            NEXT_SEQUENCE.set(0);
            PENDING.clear();
        }
        return generation++;
    }

    public static void queue(int generation, int fileId, long elapsedMs, byte[] data) {
        // Only file ids 1 to 4 are accepted, and empty data is dropped without using a sequence
        // number.
        if (fileId < 1 || fileId > 4) throw new IllegalArgumentException("Invalid file id " + fileId);
        if (data.length == 0 || sessionId == null) return;
        long sequence = NEXT_SEQUENCE.getAndIncrement();
        // The header is 46 bytes: 4 magic, 1 version, 16 session id, 4 generation, 8 sequence, 8
        // elapsed time, 1 file id and 4 length.
        ByteBuffer buf = ByteBuffer.allocate(46 + data.length);
        buf.putInt(MAGIC);
        buf.put(VERSION);
        buf.putLong(sessionId.getMostSignificantBits());
        buf.putLong(sessionId.getLeastSignificantBits());
        buf.putInt(generation);
        buf.putLong(sequence);
        buf.putLong(elapsedMs);
        buf.put((byte) fileId);
        buf.putInt(data.length);
        buf.put(data);
        byte[] encoded = buf.array();
        // The frame is stored before sending, so it stays pending when there is no connection and
        // can be sent by resendPending.
        PENDING.put(sequence, encoded);
        send(encoded);
    }

    public static void acknowledge(UUID acknowledgedSession, long sequence) {
        UUID current = sessionId;
        if (current == null || !current.equals(acknowledgedSession)) return;
        // The inclusive head map drops the acknowledged sequence and everything before it, so
        // acknowledging 5 clears frames 0 to 5.
        PENDING.headMap(sequence, true).clear();
    }

    /** Resends every unacknowledged segment. */
    public static void resendPending() {
        PENDING.values().forEach(ReplayUploadSession::send);
    }

    private static void send(byte[] frame) {
        // While disconnected, nothing is sent, but the frame stays in PENDING.
        if (!ServerConnection.connected()) return;
        ServerConnection connection = ServerConnection.getInstance();
        if (connection.isOpen() && connection.connected) connection.send(frame);
    }

}
