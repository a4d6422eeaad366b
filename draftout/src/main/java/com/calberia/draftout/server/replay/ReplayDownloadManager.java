/*
 * Manages replay files in the game directory's replays folder and fetches missing ones from the
 * server. Listing reads each .lreplay file's manifest into a DownloadedReplay, and rename and
 * delete only act on paths inside that folder. request plays a local copy if there is one.
 * Otherwise it starts a DownloadSession, shows the download screen and asks the server for the
 * replay. receiveDownload then fetches the file off the client thread and checks its size, SHA-256
 * hash and match id before moving it into place. After that it plays the replay on the client
 * thread. Only the session held in activeDownload may act, so results from a cancelled or replaced
 * session are dropped.
 */
package com.calberia.draftout.server.replay;

import com.calberia.draftout.Lockout;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.ranked.screen.PlayerMatchesScreen;
import com.calberia.draftout.client.gui.ranked.screen.ReplayDownloadScreen;
import com.calberia.draftout.websocket.ServerConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ReplayDownloadManager {

    /**
     * The uuid and headSkin fields are null when the manifest lacks them or holds an unusable
     * value.
     */
    public record ReplayPlayer(UUID uuid, String username, String headSkin) {}

    /**
     * downloadedAt is the file's last-modified time, not a value stored in the manifest.
     */
    public record DownloadedReplay(int matchId, Path container, List<ReplayPlayer> players, String gameMode, Instant downloadedAt,
                                   long sizeBytes) {

        public void play() throws IOException {
            // Reads the whole archive from disk again each time it is called.
            ReplayPlayback.playDownloaded(ReplayArchive.read(container()));
        }

        public List<String> playerNames() {
            return players().stream().map(ReplayPlayer::username).toList();
        }

        public String defaultName() {
            return String.join(" vs ", playerNames());
        }

        /**
         * Strips the extension, so "1234.lreplay" shows as "1234"; a name without the suffix is
         * returned as is.
         */
        public String displayName() {
            String fileName = container().getFileName().toString();
            return fileName.endsWith(".lreplay")
                    ? fileName.substring(0, fileName.length() - ".lreplay".length())
                    : fileName;
        }
    }

    /**
     * At most one download is tracked at a time. It is volatile because the background download
     * task reads it while the client thread replaces or clears it.
     */
    private static volatile DownloadSession activeDownload;

    public static boolean isDownloaded(int matchId) {
        return findDownloaded(matchId).isPresent();
    }

    /**
     * Reads the header of every replay file on each call, so the cost grows with the size of the
     * folder.
     */
    private static Optional<DownloadedReplay> findDownloaded(int matchId) {
        return listDownloaded().stream().filter(replay -> replay.matchId() == matchId).findFirst();
    }

    /**
     * Files whose header cannot be read are skipped without notice, and the newest file comes
     * first.
     */
    public static List<DownloadedReplay> listDownloaded() {
        return replayFiles().stream()
                .map(ReplayDownloadManager::readDownloaded)
                .flatMap(Optional::stream)
                .sorted(Comparator.comparing(DownloadedReplay::downloadedAt).reversed())
                .toList();
    }

    private static List<Path> replayFiles() {
        Path root = replayRoot();
        // A missing folder yields an empty list instead of an error.
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> paths = Files.list(root)) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".lreplay"))
                    .toList();
        } catch (IOException exception) {
            Lockout.error("Could not list downloaded replays", exception);
            return List.of();
        }
    }

    private static Path replayRoot() {
        return FabricLoader.getInstance().getGameDir().resolve("replays");
    }

    public static Path replayDirectory() {
        return replayRoot();
    }

    /**
     * Any exception, from a corrupt archive to a bad match id or missing players, makes the file
     * count as absent.
     */
    private static Optional<DownloadedReplay> readDownloaded(Path container) {
        try {
            JsonObject manifest = ReplayArchive.readHeader(container);
            int matchId = readMatchId(manifest);
            JsonArray players = requirePlayers(manifest);
            List<ReplayPlayer> replayPlayers = new ArrayList<>();
            for (JsonElement element : players) {
                JsonObject player = element.getAsJsonObject();
                // A missing or null username becomes "Unknown", an unparsable uuid becomes null,
                // and an empty head skin becomes null.
                String username = player.has("username") && !player.get("username").isJsonNull()
                        ? player.get("username").getAsString() : "Unknown";
                UUID uuid = null;
                try {
                    if (player.has("uuid") && !player.get("uuid").isJsonNull()) {
                        uuid = UUID.fromString(player.get("uuid").getAsString());
                    }
                } catch (RuntimeException ignored) {}
                String headSkin = null;
                if (player.has("headSkin") && !player.get("headSkin").isJsonNull()) {
                    String raw = player.get("headSkin").getAsString();
                    if (raw != null && !raw.isEmpty()) headSkin = raw;
                }
                replayPlayers.add(new ReplayPlayer(uuid, username, headSkin));
            }
            // A manifest without a gameMode gets an empty string.
            String gameMode = manifest.has("gameMode") ? manifest.get("gameMode").getAsString() : "";
            Instant downloadedAt = Files.getLastModifiedTime(container).toInstant();
            return Optional.of(new DownloadedReplay(matchId, container, List.copyOf(replayPlayers), gameMode, downloadedAt,
                    Files.size(container)));
        } catch (Exception exception) {
            return Optional.empty();
        }
    }

    /**
     * Accepts ids from 1 to Integer.MAX_VALUE, so the cast below cannot overflow. A value Gson
     * cannot read as a number is wrapped as an IOException.
     */
    private static int readMatchId(JsonObject metadata) throws IOException {
        JsonElement matchIdElement = metadata.get("matchId");
        if (Utility.isJsonNull(matchIdElement)) throw new IOException("Replay is missing its match ID");
        long matchId;
        try {
            matchId = matchIdElement.getAsLong();
            if (matchId <= 0 || matchId > Integer.MAX_VALUE) {
                throw new IOException("Replay has an invalid match ID");
            }
        } catch (RuntimeException exception) {
            throw new IOException("Replay has an invalid match ID", exception);
        }
        return (int) matchId;
    }

    /**
     * Both paths are made absolute and normalized before comparing, so only a file strictly inside
     * the replay folder can be deleted, and a file that is already gone is no error.
     */
    public static void delete(DownloadedReplay replay) throws IOException {
        Path root = replayRoot().toAbsolutePath().normalize();
        Path target = replay.container().toAbsolutePath().normalize();
        if (target.equals(root) || !target.startsWith(root)) {
            throw new IOException("Refusing to delete replay outside the replay folder");
        }
        Files.deleteIfExists(target);
    }

    /**
     * The extension is added when absent, so "Final game" becomes "Final game.lreplay". Renaming
     * to the current name skips the move but still returns a record with fresh file time and size.
     */
    public static DownloadedReplay rename(DownloadedReplay replay, String newName) throws IOException {
        String cleaned = sanitizeFileName(newName);
        Path root = replayRoot().toAbsolutePath().normalize();
        Path source = replay.container().toAbsolutePath().normalize();
        if (source.equals(root) || !source.startsWith(root)) {
            throw new IOException("Refusing to rename replay outside the replay folder");
        }
        String fileName = cleaned.endsWith(".lreplay") ? cleaned : cleaned + ".lreplay";
        Path target = root.resolve(fileName).normalize();
        // The normalized target must still lie inside the folder, which rejects names that would
        // resolve elsewhere.
        if (!target.startsWith(root)) throw new IOException("Replay name contains invalid characters");
        if (!target.equals(source) && Files.exists(target)) {
            throw new IOException("A replay with that name already exists");
        }
        // Files.move is called without REPLACE_EXISTING, so a file that appears after the exists
        // check makes the move fail instead of being overwritten.
        if (!target.equals(source)) Files.move(source, target);
        return new DownloadedReplay(
                replay.matchId(),
                target,
                replay.players(),
                replay.gameMode(),
                Files.getLastModifiedTime(target).toInstant(),
                Files.size(target)
        );
    }

    private static String sanitizeFileName(String name) throws IOException {
        String cleaned = name == null ? "" : name.trim();
        if (cleaned.isEmpty()) throw new IOException("Replay name cannot be empty");
        // Rejects control characters below 32 and the characters in this set, which are not
        // allowed in file names on common file systems.
        if (cleaned.chars().anyMatch(c -> c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0)) {
            throw new IOException("Replay name contains invalid characters");
        }
        return cleaned;
    }

    public static void request(int matchId) {
        Optional<DownloadedReplay> downloaded = findDownloaded(matchId);
        if (downloaded.isPresent()) {
            try {
                downloaded.get().play();
            } catch (IOException exception) {
                Lockout.error("Could not open downloaded replay", exception);
            }
            return;
        }

        // The previous session is flagged so its task stops at its next active check, even when it
        // is for the same match.
        DownloadSession previousDownload = activeDownload;
        if (previousDownload != null) previousDownload.cancelled().set(true);
        activeDownload = new DownloadSession(matchId, new AtomicBoolean());
        Minecraft minecraft = Minecraft.getInstance();
        // The current screen is handed to the download screen as its parent.
        minecraft.setScreen(new ReplayDownloadScreen(matchId, minecraft.screen));
        ServerConnection.getInstance().sendReplayRequest(matchId);
    }

    /**
     * A response for another match, or one arriving after cancellation, is ignored. The download
     * runs on the common fork-join pool, so this method returns at once.
     */
    public static void receiveDownload(int matchId, String downloadUrl, long expectedSize, String expectedHash) {
        DownloadSession download = activeDownload;
        if (download == null || download.matchId() != matchId || download.cancelled().get()) return;
        CompletableFuture.runAsync(() -> {
            try {
                downloadAndPlay(downloadUrl, expectedSize, expectedHash, download);
            } catch (CancellationException ignored) {
                // The download was cancelled or replaced by a newer request.
            } catch (Exception exception) {
                Lockout.error("Could not download replay", exception);
                fail(download, exception.getMessage());
            }
        });
    }

    /**
     * Applies to whichever session is active, with no match id check.
     */
    public static void failed(String reason) {
        DownloadSession download = activeDownload;
        if (download == null) return;
        fail(download, reason);
    }

    public static boolean isDownloading(int matchId) {
        DownloadSession download = activeDownload;
        return download != null && download.matchId() == matchId;
    }

    public static int downloadProgress(int matchId) {
        DownloadSession download = activeDownload;
        // Reports 0 to 100 for the active match, and 0 for any other match.
        return download != null && download.matchId() == matchId ? download.progress() : 0;
    }

    /**
     * Clearing activeDownload makes isActive false, so the running task stops at its next check
     * and drops its result.
     */
    public static void cancel(int matchId) {
        DownloadSession download = activeDownload;
        if (download != null && download.matchId() == matchId) {
            download.cancelled().set(true);
            activeDownload = null;
        }
    }

    /**
     * Runs on the client thread and checks isActive again there, so a late failure from an old
     * session cannot clear or alter a newer one.
     */
    private static void fail(DownloadSession download, String reason) {
        String displayReason = reason == null || reason.isBlank() ? "Unknown error" : reason;
        Minecraft.getInstance().execute(() -> {
            if (!isActive(download)) return;
            activeDownload = null;
            if (Minecraft.getInstance().screen instanceof ReplayDownloadScreen screen && screen.matchId() == download.matchId()) {
                screen.onDownloadFailed(displayReason);
            }
            // The chat message is shown only while a player exists, that is, while in a world.
            if (Minecraft.getInstance().screen instanceof PlayerMatchesScreen matches) matches.onReplayDownloadFailed();
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.sendSystemMessage(Component.literal(displayReason));
            }
        });
    }

    private static void downloadAndPlay(String downloadUrl, long expectedSize, String expectedHash,
                                        DownloadSession download) throws IOException {
        checkActive(download);
        Files.createDirectories(replayRoot());
        // The finished file is named after the match id, and isDownloaded later finds it by the
        // manifest's match id.
        Path containerPath = replayRoot().resolve(download.matchId() + ".lreplay");
        Path partialPath = replayRoot().resolve(download.matchId() + ".lreplay.part");
        ReplayArchive archive;
        try {
            // The last argument reports true once this session is no longer active, so the
            // transfer can stop early.
            Utility.downloadFile(downloadUrl, partialPath, download::progress, () -> !isActive(download));
            checkActive(download);
            // A size of 0 or less skips the size check, but a missing hash always fails. The
            // lowercase hex digest is compared without regard to case.
            if (expectedSize > 0 && Files.size(partialPath) != expectedSize) {
                throw new IOException("Replay download has the wrong size");
            }
            if (expectedHash == null || !sha256(partialPath).equalsIgnoreCase(expectedHash)) {
                throw new IOException("Replay download failed its integrity check");
            }
            archive = ReplayArchive.read(partialPath);
            // The match id is checked before the move, so a wrong archive never replaces the final
            // file.
            requireMatchingMatchId(archive.manifest(), download.matchId());
            checkActive(download);
            moveCompletedDownload(partialPath, containerPath);
        } finally {
            // Runs on every path. After a successful move the partial file no longer exists and
            // this does nothing, and on failure it removes the leftover.
            Files.deleteIfExists(partialPath);
        }

        Minecraft.getInstance().execute(() -> {
            if (!isActive(download)) return;
            // activeDownload is cleared only after playback starts; if opening fails, fail reports
            // it while the session is still active.
            download.progress(100);
            try {
                ReplayPlayback.playDownloaded(archive);
                activeDownload = null;
            } catch (IOException exception) {
                Lockout.error("Could not open downloaded replay", exception);
                fail(download, exception.getMessage());
            }
        });
    }

    /**
     * Streams the file in 8 KiB chunks and returns the digest as lowercase hex.
     */
    private static String sha256(Path path) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream input = Files.newInputStream(path)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) digest.update(buffer, 0, read);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException("SHA-256 is unavailable", exception);
        }
    }

    /**
     * Prefers an atomic move so a reader never sees a half-written file, and falls back to a plain
     * replacing move where the file system cannot do that.
     */
    private static void moveCompletedDownload(Path partialPath, Path containerPath) throws IOException {
        try {
            Files.move(partialPath, containerPath,
                    StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(partialPath, containerPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static boolean isActive(DownloadSession download) {
        // Compares by identity, so a newer session for the same match id still makes this one
        // inactive.
        return activeDownload == download && !download.cancelled().get();
    }

    private static void checkActive(DownloadSession download) {
        // CancellationException is unchecked and is caught silently in receiveDownload, so a
        // stopped download shows no error.
        if (!isActive(download)) throw new CancellationException();
    }

    private static JsonArray requirePlayers(JsonObject metadata) throws IOException {
        JsonArray players = metadata.getAsJsonArray("players");
        // A missing or empty players array rejects the replay.
        if (players == null || players.isEmpty()) throw new IOException("Replay has no players");
        return players;
    }

    private static void requireMatchingMatchId(JsonObject metadata, int expectedMatchId) throws IOException {
        if (readMatchId(metadata) != expectedMatchId) {
            throw new IOException("Replay metadata does not match the requested match");
        }
    }

    private static final class DownloadSession {
        private final int matchId;
        private final AtomicBoolean cancelled;
        /**
         * Written by the download task and read by the screen, hence volatile.
         */
        private volatile int progress;

        private DownloadSession(int matchId, AtomicBoolean cancelled) {
            this.matchId = matchId;
            this.cancelled = cancelled;
        }

        private int matchId() {
            return matchId;
        }

        private AtomicBoolean cancelled() {
            return cancelled;
        }

        private int progress() {
            return progress;
        }

        private void progress(int progress) {
            // Out-of-range values are clamped, so 120 is stored as 100 and -5 as 0.
            this.progress = Math.clamp(progress, 0, 100);
        }
    }
}
