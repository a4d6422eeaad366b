/*
 * Builds match replay containers by hand in the byte layout the reader expects and checks how
 * ReplayArchive and ReplayDownloadManager handle them. A container is a marker int, a version byte
 * and a JSON header, then records tagged 1 for stream file chunks and 2 for timed events. The
 * tests read one back into its manifest, generations and block changes, list, rename and delete
 * downloaded files by match id, show a replay button for an expired match whose file is on disk,
 * and check that a download with a wrong hash ends on a failure screen and is not kept.
 */
package com.calberia.draftout.server.replay;

import static com.calberia.draftout.TestBackend.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.TestBackend;
import com.calberia.draftout.client.gui.ranked.screen.PlayerMatchesScreen;
import com.calberia.draftout.client.gui.ranked.screen.ReplayDownloadScreen;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.websocket.ServerConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ReplayFilesTest {
    /**
     * Every stream chunk belongs to this one player, so archive lookups go by this uuid.
     */
    private static final UUID ANN = UUID.randomUUID();

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    /**
     * A chunk record is the tag byte 1, two timing ints, the player uuid as two longs, the
     * generation, a file id byte, a zero int and the length-prefixed data.
     */
    private static void chunk(DataOutputStream out, int generation, int fileId, byte[] data) throws IOException {
        out.writeByte(1);
        // The test expects this stream's matchStartMs in the manifest to be 8000, which is 9000
        // minus 1000.
        out.writeInt(9_000);
        out.writeInt(1_000);
        out.writeLong(ANN.getMostSignificantBits());
        out.writeLong(ANN.getLeastSignificantBits());
        out.writeInt(generation);
        out.writeByte(fileId);
        out.writeInt(0);
        out.writeInt(data.length);
        out.write(data);
    }

    /** A match container as the backend makes it: one full stream of Ann's, one missing its keyframes, two events. */
    static byte[] container(int matchId) throws IOException {
        // One spawner change at 1500 ms is recorded into a buffer and reused gzipped as file 4 of
        // both generations.
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        ReplayBlockData.Recorder recorder = new ReplayBlockData.Recorder(new DataOutputStream(blocks));
        recorder.recordChange("minecraft:overworld", new BlockPos(1, 64, 2), Blocks.SPAWNER.defaultBlockState(), 1500);
        byte[] header = ("{\"matchId\":" + matchId + ",\"gameMode\":\"LOCKOUT\",\"players\":[{\"uuid\":\"" + ANN
                + "\",\"username\":\"Ann\",\"headSkin\":\"x\"}]}").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The marker int and version byte 1 come first, then the header as a length-prefixed JSON
        // object.
        out.writeInt(0x44524D31);
        out.writeByte(1);
        out.writeInt(header.length);
        out.write(header);
        // Generations 3 and 5 both get files 0, 1, 3 and 4, but only generation 3 gets file 2,
        // which makes generation 5 the stream without keyframes.
        for (int generation : new int[]{3, 5}) {
            chunk(out, generation, 0, "{\"formatVersion\":1,\"protocolVersion\":1,\"seed\":42}".getBytes(StandardCharsets.UTF_8));
            chunk(out, generation, 1, gzip(new byte[0]));
            if (generation == 3) chunk(out, generation, 2, gzip("{\"timeMs\":0}\n".getBytes(StandardCharsets.UTF_8)));
            chunk(out, generation, 3, gzip(new byte[0]));
            chunk(out, generation, 4, gzip(blocks.toByteArray()));
        }
        // Event records are the tag byte 2, the time 2500 ms and length-prefixed JSON; the second
        // event completes goal 0 for the same player.
        for (String event : List.of("{\"type\":\"board\",\"data\":{\"board\":[{\"id\":\"tame_wolf\",\"data\":\"null\"}]}}",
                "{\"type\":\"goal_completed\",\"data\":{\"goalIndex\":0,\"completedByUuid\":\"" + ANN + "\"}}")) {
            byte[] json = event.getBytes(StandardCharsets.UTF_8);
            out.writeByte(2);
            out.writeInt(2_500);
            out.writeInt(json.length);
            out.write(json);
        }
        return bytes.toByteArray();
    }

    @Test
    void aContainerReadsIntoItsPlayersEventsAndBlockChanges() throws IOException {
        ReplayArchive archive = ReplayArchive.read(container(7));
        JsonObject manifest = archive.manifest();
        assertEquals(7, manifest.get("matchId").getAsInt());
        assertEquals(2, manifest.getAsJsonArray("events").size());
        assertEquals(2_500, manifest.getAsJsonArray("events").get(1).getAsJsonObject().get("timeMs").getAsInt());
        // Generation 5 is dropped for lacking file 2, and the kept generation 3 is renumbered from
        // zero, which is why the stream key below ends in 0.
        assertEquals(1, archive.generations(ANN).size(), "the stream without keyframes is dropped");
        ReplayArchive.Generation generation = archive.firstGeneration(ANN);
        assertEquals(0, generation.number());
        assertEquals(8_000, manifest.getAsJsonObject("streamTiming").getAsJsonObject(ANN + ":0").get("matchStartMs").getAsInt());
        var changes = ReplayBlockData.read(generation.file(4)).changes();
        assertEquals(1, changes.size());
        assertEquals(new BlockPos(1, 64, 2), changes.getFirst().key().pos());
        assertEquals(Blocks.SPAWNER.defaultBlockState(), changes.getFirst().state());
        // A container whose header is two bytes of empty JSON followed by a lone chunk tag with
        // nothing after it must fail with IOException.
        assertThrows(IOException.class, () -> ReplayArchive.read(new byte[]{0x44, 0x52, 0x4D, 0x31, 1, 0, 0, 0, 2, '{', '}', 9}));
    }

    @Test
    void downloadedReplaysAreListedNewestFirstRenamedAndDeleted() throws IOException {
        Path root = Files.createDirectories(ReplayDownloadManager.replayDirectory());
        Files.write(root.resolve("30.lreplay"), container(30));
        Files.write(root.resolve("31.lreplay"), container(31));
        // File 30 gets a modified time a day ahead, so it lists first though it was written first.
        Files.setLastModifiedTime(root.resolve("30.lreplay"), FileTime.fromMillis(System.currentTimeMillis() + 86_400_000));
        List<ReplayDownloadManager.DownloadedReplay> replays = ReplayDownloadManager.listDownloaded();
        assertEquals(30, replays.getFirst().matchId());
        ReplayDownloadManager.DownloadedReplay thirtyOne = replays.stream().filter(r -> r.matchId() == 31).findFirst().orElseThrow();

        // Rename refuses a name with a slash, a blank name and 30, which the other container
        // already uses.
        assertThrows(IOException.class, () -> ReplayDownloadManager.rename(thirtyOne, "a/b"));
        assertThrows(IOException.class, () -> ReplayDownloadManager.rename(thirtyOne, " "));
        assertThrows(IOException.class, () -> ReplayDownloadManager.rename(thirtyOne, "30"));
        ReplayDownloadManager.DownloadedReplay renamed = ReplayDownloadManager.rename(thirtyOne, "final vs Bob");
        assertTrue(Files.exists(root.resolve("final vs Bob.lreplay")));
        ReplayDownloadManager.delete(renamed);
        assertFalse(Files.exists(renamed.container()));
        // Deleting the renamed 31 leaves 30 on disk and still counted as downloaded.
        assertTrue(ReplayDownloadManager.isDownloaded(30));
    }

    @Test
    void aDownloadedReplayCanBeViewedThoughItsMatchsCopyHasExpired() throws IOException {
        TestBackend backend = new TestBackend();
        Files.write(Files.createDirectories(ReplayDownloadManager.replayDirectory()).resolve("40.lreplay"), container(40));
        // The match is marked replayExpired, yet the local 40.lreplay file is enough for the View
        // replay button to appear.
        JsonArray matches = JsonParser.parseString("[{\"matchId\":40,\"gameMode\":\"LOCKOUT\",\"playedAt\":0,\"hasReplay\":true,"
                + "\"replayExpired\":true}]").getAsJsonArray();
        Minecraft.getInstance().setScreen(new PlayerMatchesScreen(PlayerProfile.parse(JsonParser.parseString(
                "{\"uuid\":\"" + ANN + "\",\"username\":\"Ann\"}").getAsJsonObject()), matches, null));
        backend.run("click #40", "show");
        assertTrue(backend.shownText().contains("[button] View replay"), backend.shownText());
    }

    @Test
    void aDownloadWithTheWrongHashEndsOnTheFailureText() throws Exception {
        new TestBackend();
        // The connection is closed before the download request, which still opens the download
        // screen.
        ServerConnection.getInstance().closeBlocking();
        Path source = Files.write(Files.createTempFile("replay", ".lreplay"), container(55));
        ReplayDownloadManager.request(55);
        assertTrue(Minecraft.getInstance().screen instanceof ReplayDownloadScreen);
        // The local file's URI and true size are passed with a hash the file doesn't match, so the
        // download must end on the integrity check text.
        ReplayDownloadManager.receiveDownload(55, source.toUri().toString(), Files.size(source), "00ff");
        // A new TestBackend is created here to read the shown text after the failure.
        TestBackend backend = new TestBackend();
        until(() -> {
            backend.console.command("show");
            return backend.shownText().contains("integrity check");
        });
        assertFalse(ReplayDownloadManager.isDownloaded(55));
    }
}
