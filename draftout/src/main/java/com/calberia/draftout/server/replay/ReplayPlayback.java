/*
 * Loads a recorded match archive and replays one recorded player's stream in a newly created
 * world. Fake server-side players ("actors") have their recorded packets and state snapshots
 * applied again over time, while the local player watches as a spectator. Starting a replay takes
 * two phases. First, playDownloaded validates the metadata, stores the archive as pending and
 * creates the world. Then, when a player joins that world, startPendingReplay builds the actors
 * and the time-sorted frames and publishes a ReplaySession as activeReplay. Server ticks advance
 * that session, and the static accessors and controls read it or post changes to its server
 * thread. Client hooks move the local player behind the selected actor for a follow camera, and
 * stop removes the actors and clears all pending and active state.
 */
package com.calberia.draftout.server.replay;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.LockoutTeam;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.client.TooltipCache;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.WorldCreator;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.mixin.client.CameraAccessor;
import com.google.common.collect.ArrayListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.clock.ClockNetworkState;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** Replays a recorded player through virtual server-side player instances. */
public final class ReplayPlayback {
    /**
     * Expected first int of a generation's packet stream (file 1); readPlayerDeclarations and
     * readFrames both reject a stream that starts with any other value.
     */
    private static final int PACKET_STREAM_MAGIC = 0x44525031;
    /**
     * Record type bytes in the packet stream, read by readFrames: types 1 and 2 carry raw packet
     * bytes and their direction, type 3 a dimension name plus a position, and type 4 a block
     * position with a break progress.
     */
    private static final int RECORD_SERVERBOUND = 1;
    private static final int RECORD_CLIENTBOUND = 2;
    private static final int RECORD_DIMENSION = 3;
    private static final int RECORD_BLOCK_BREAK = 4;
    /**
     * Upper bound for one packet record, 64 * 1024 * 1024 = 67,108,864 bytes; a negative or larger
     * length makes readFrames throw instead of allocating that much.
     */
    private static final int MAX_PACKET_BYTES = 64 * 1024 * 1024;
    /**
     * Single shared instance, package-visible so other replay classes can hand it out.
     */
    static final ServerEntity.Synchronizer NOOP_ENTITY_SYNCHRONIZER = new NoOpEntitySynchronizer();

    /**
     * Set once by initialize; every static entry point copies it into a local and treats null as
     * "playback was never set up".
     */
    private static volatile ReplayPlayback PLAYBACK;

    /**
     * The running session, or null. It is read from client and server threads, hence volatile;
     * only startPlayback assigns it and only stop clears it.
     */
    volatile ReplaySession activeReplay;
    /**
     * Server the replay is bound to, set when the replay world starts or its first player joins
     * and cleared by stop; isReplayServer compares against it so packet filtering only touches
     * that server.
     */
    private volatile MinecraftServer replayServer;
    /**
     * Set only around sendReplayWorldPacket, so shouldSuppressPacket lets packets produced from
     * recorded data through while it still filters the live world's own time and weather packets.
     */
    private final ThreadLocal<Boolean> isReplayPacket = ThreadLocal.withInitial(() -> false);
    /**
     * True while startPlayback is building actors, so isReplaying and isPreparingOrReplaying
     * already report true before activeReplay is assigned.
     */
    private volatile boolean replayInitializing;
    /**
     * Archive chosen by playDownloaded that is waiting for the replay world's first join;
     * startPendingReplay (in its finally), stopReplay and stop each clear it.
     */
    private volatile ReplayArchive pendingArchive;
    /**
     * Recorded player whose stream startPlayback loads as the selected one.
     */
    private volatile UUID pendingPlayer;
    /**
     * Together with playerWasInvisible, records the local player's own invisibility once before
     * the follow camera forces it on, so it can be restored when following ends.
     */
    private boolean playerVisibilityChanged;
    private boolean playerWasInvisible;
    /**
     * Real position and rotation of the local player, saved each frame before updateClientCamera
     * snaps it behind the target; finishClientCamera puts them back.
     */
    private Vec3 followPlayerPosition;
    /**
     * Camera point without the eye-height drop, written onto the main camera by
     * applyClientCameraPosition.
     */
    private Vec3 followCameraPosition;
    private float followPlayerYaw;
    private float followPlayerPitch;
    /**
     * True only between updateClientCamera displacing the local player and finishClientCamera
     * restoring it.
     */
    private boolean followPlayerMoved;
    /**
     * Per-thread flag marking that the entity currently being rendered is the followed actor.
     */
    private final ThreadLocal<Boolean> renderingFollowedPlayer = ThreadLocal.withInitial(() -> false);
    /**
     * Follow distance bounds in blocks; updateClientCamera clamps zooming to this range.
     */
    public static final double REPLAY_FOLLOW_MIN_DISTANCE = 1.0D;
    public static final double REPLAY_FOLLOW_MAX_DISTANCE = 20.0D;
    private static final double REPLAY_FOLLOW_DEFAULT_DISTANCE = 5.0D;
    private static final double REPLAY_FOLLOW_ZOOM_STEP = 0.12D;
    /**
     * Shared by the client follow camera and the server-side moveToActor. Each frame with sneak or
     * jump held moves it by 0.12, so zooming from the default 5 to the maximum 20 takes (20 - 5) /
     * 0.12 = 125 frames. startPlayback and stop reset it to 5.
     */
    private static volatile double replayFollowDistance = REPLAY_FOLLOW_DEFAULT_DISTANCE;
    /**
     * Idempotent and synchronized on the class, so a repeated call cannot register the Fabric
     * callbacks twice.
     */
    public static synchronized void initialize() {
        if (PLAYBACK != null) {
            return;
        }

        PLAYBACK = new ReplayPlayback();
        ServerTickEvents.END_SERVER_TICK.register(ReplayPlayback::tick);
        // A join on the replay world is what starts playback, because the spectator player has to
        // exist before it can be placed behind an actor.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                startPendingReplay(server, handler.player));
        // Binds the starting server only while an archive is pending, so a world started with no
        // replay queued is not treated as the replay server.
        ServerLifecycleEvents.SERVER_STARTING.register(ReplayPlayback::bindPendingReplayServer);
        ServerLifecycleEvents.SERVER_STOPPING.register(ReplayPlayback::stopReplayServer);
    }

    /**
     * Locks the same monitor as startPlayback and playDownloaded, so the pending archive and the
     * server binding are checked together; a server that is already bound stays bound.
     */
    private static void bindPendingReplayServer(MinecraftServer server) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            return;
        }
        synchronized (playback) {
            if (playback.pendingArchive != null && playback.replayServer == null) {
                playback.replayServer = server;
            }
        }
    }

    /**
     * Stops only when the stopping server is the bound replay server; shutting down any other
     * server leaves the replay alone.
     */
    private static void stopReplayServer(MinecraftServer server) {
        ReplayPlayback playback = PLAYBACK;
        if (playback != null && playback.replayServer == server) {
            stop();
        }
    }

    /**
     * Runs on every join. Without a pending archive it returns at once, so ordinary worlds and
     * later joins are unaffected.
     */
    private static void startPendingReplay(MinecraftServer server, ServerPlayer player) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            return;
        }

        ReplayArchive archive = playback.pendingArchive;
        if (archive == null) {
            return;
        }
        // A replay already bound to one server ignores joins on another server.
        if (playback.replayServer != null && playback.replayServer != server) {
            return;
        }

        playback.replayServer = server;
        // Failures are logged here instead of being thrown into the join event. The finally clears
        // pendingArchive in every outcome, so a failed start is not attempted again on the next
        // join.
        try {
            playback.startPlayback(server, player, archive);
        } catch (IOException exception) {
            Lockout.error("Could not start replay after loading its world", exception);
            return;
        } finally {
            playback.pendingArchive = null;
        }
    }

    /**
     * Synchronized with playDownloaded and bindPendingReplayServer. A start is dropped when the
     * archive it was given is no longer the pending one (for example, stopReplay cleared it in the
     * meantime) or when a match world is active.
     */
    private synchronized void startPlayback(MinecraftServer server, ServerPlayer player, ReplayArchive archive)
            throws IOException {
        if (pendingArchive != archive || MatchData.isInMatchWorld()) {
            return;
        }
        if (activeReplay != null) {
            throw new IOException("A replay is already running");
        }
        // Every new replay starts at the default follow distance, whatever the previous replay
        // left behind.
        replayFollowDistance = REPLAY_FOLLOW_DEFAULT_DISTANCE;
        replayInitializing = true;

        try {
            // loadPlayer appends each fake player to this list as it creates it, so the catch can
            // remove every actor already in the world even when loading fails halfway.
            List<ReplayActor> actors = new ArrayList<>();
            Map<UUID, Long> initialGenerationOffsets = readInitialGenerationOffsets(archive);
            UUID selectedPlayer = pendingPlayer;
            try {
                LoadedPlayer selected = loadPlayer(server, archive, selectedPlayer, initialGenerationOffsets, actors);
                ProtocolInfo<ClientGamePacketListener> clientboundProtocol = GameProtocols.CLIENTBOUND_TEMPLATE
                        .bind(RegistryFriendlyByteBuf.decorator(server.registryAccess()));
                ReplaySession replay = new ReplaySession(
                        this, server, selected, actors, player, clientboundProtocol,
                        archive, initialGenerationOffsets);
                replay.loadMatchState(selected);

                // A positive offset means the selected player's first generation began after match
                // start, and its frames are shifted by that offset, so the actor starts hidden
                // rather than standing at its keyframe before its recording begins.
                if (initialGenerationOffsets.getOrDefault(selectedPlayer, 0L) > 0L) {
                    selected.actor.player.setInvisible(true);
                }
                replay.readdActor(selected.actor);

                // Places the spectator behind the actor, copies the actor's vitals and inventory
                // onto it, and sends the recorded time and weather, so the first view matches the
                // initial keyframe before any tick runs.
                moveToActor(player, selected.actor);
                applyPlayerState(selected.actor.player, player);
                applyEnvironmentState(server, selected.actor.player.level(), player, selected.initialKeyframe);
                // The clock starts right before publishing, so the first tick does not count
                // loading time as elapsed playback.
                replay.lastTickNanos = System.nanoTime();
                // Published only after setup has succeeded; until this point isReplaying relies on
                // replayInitializing.
                activeReplay = replay;
                Component boardPrompt = I18N.of(
                                "message.draftout.replay.open_board_prompt",
                                LockoutClient.OPEN_BOARD_HOTKEY.getTranslatedKeyMessage())
                        .withStyle(ChatFormatting.BOLD, ChatFormatting.YELLOW);
                player.sendSystemMessage(I18N.of("message.draftout.replay.open_board_hint", boardPrompt));
            } catch (Exception exception) {
                activeReplay = null;
                removeActors(server, actors);
                if (exception instanceof IOException ioException) {
                    throw ioException;
                }
                throw new IOException("Invalid replay data", exception);
            }
        } finally {
            // Cleared in every outcome, so a failed start does not leave isReplaying stuck at
            // true.
            replayInitializing = false;
        }
    }

    /**
     * Picks the first manifest player whose stream the archive holds. Entries without a stream are
     * skipped, but an entry that is malformed (no uuid, or text that is not a valid UUID) aborts
     * the whole start. For players [A without a stream, B, C], B is chosen.
     */
    static void playDownloaded(ReplayArchive archive) throws IOException {
        JsonObject manifest = archive.manifest();
        JsonArray players = manifest.getAsJsonArray("players");
        if (players == null || players.isEmpty()) {
            throw new IOException("Replay has no players");
        }

        UUID playerUuid = null;
        for (JsonElement player : players) {
            try {
                UUID candidate = UUID.fromString(player.getAsJsonObject().get("uuid").getAsString());
                if (!archive.hasPlayer(candidate)) {
                    continue;
                }
                playerUuid = candidate;
            } catch (RuntimeException exception) {
                throw new IOException("Replay has an invalid player", exception);
            }
            // Reached only after a usable candidate was found, so later entries are not checked at
            // all.
            break;
        }
        if (playerUuid == null) {
            throw new IOException("Replay has no usable player stream");
        }

        playDownloaded(archive, playerUuid);
    }

    /**
     * Stores the archive as pending under the lock, then creates the world outside it; the first
     * join on that world later calls startPendingReplay. Metadata is validated before anything is
     * stored, so a wrong format or protocol version throws without leaving any pending state.
     */
    private static void playDownloaded(ReplayArchive archive, UUID playerUuid) throws IOException {

        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            throw new IOException("Replay playback is not initialized");
        }
        // Read before locking; if the archive has no generation for this player, this throws
        // before any state changes.
        ReplayArchive.Generation generation = archive.firstGeneration(playerUuid);
        synchronized (playback) {
            if (MatchData.isInMatchWorld()) {
                throw new IOException("Cannot enter a replay while a match world is starting");
            }
            if (playback.activeReplay != null || playback.pendingArchive != null) {
                throw new IOException("A replay is already running or loading");
            }
            validateMetadata(generation);
            playback.pendingArchive = archive;
            playback.pendingPlayer = playerUuid;
        }
        // The world is generated from the recorded seed. The predicate passed in,
        // isPreparingOrReplaying, stays true from now until the replay is stopped.
        JsonObject metadata = readMetadata(generation);
        TooltipCache.clearCache();
        WorldCreator.createWorld(
                WorldCreator.makeUniqueWorldName("draftout-replay"),
                metadata.get("seed").getAsLong(),
                ReplayPlayback::isPreparingOrReplaying);
    }

    /**
     * Falls back to 20 health and 300 air, the game's full values, when no replay is running.
     */
    public static float getRecordedHealth() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? 20.0F : replay.recordedHealth;
    }

    public static int getRecordedAir() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? 300 : replay.recordedAir;
    }

    /**
     * Identity comparison: only the running session's own spectator instance matches, and a null
     * player never matches.
     */
    public static boolean isReplaySpectator(ServerPlayer player) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay != null && player != null && player == replay.spectatorPlayer;
    }

    /**
     * Also true during the initialization window, before activeReplay is published.
     */
    public static boolean isReplaying() {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            return false;
        }
        return playback.activeReplay != null || playback.replayInitializing;
    }

    public static ReplayBoardState getReplayBoardState() {
        ReplayPlayback playback = PLAYBACK;
        return playback == null || playback.activeReplay == null ? null : playback.activeReplay.boardState;
    }

    /**
     * Entering or leaving a client pause resets lastTickNanos, so the time spent paused is not
     * counted as playback. When the client was not paused and stays unpaused, the clock is left
     * alone.
     */
    public static void updateClientPauseState(boolean paused) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null || playback.activeReplay == null) {
            return;
        }
        if (paused || playback.activeReplay.clientPaused) {
            playback.activeReplay.lastTickNanos = System.nanoTime();
        }
        playback.activeReplay.clientPaused = paused;
    }

    public static void seekBy(long deltaMs) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            return;
        }
        ReplaySession replay = playback.activeReplay;
        if (replay == null) {
            return;
        }
        // Posted to the server thread. The identity check inside drops the task if the session was
        // stopped or replaced before it ran. Any seek also unpauses playback.
        replay.server.execute(() -> {
            if (playback.activeReplay != replay) {
                return;
            }
            replay.playbackPaused = false;
            replay.requestSeekBy(deltaMs);
        });
    }

    public static void seekTo(long targetMs) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }
        replay.server.execute(() -> {
            if (playback.activeReplay != replay) {
                return;
            }
            replay.playbackPaused = false;
            // The target is clamped to the replay's length: with a duration of 90,000 ms, a
            // request for 120,000 becomes 90,000 and a request for -5 becomes 0.
            long target = Math.clamp(targetMs, 0L, replay.durationMs());
            replay.requestSeekTo(replay.selectedPlayerUuid(), target);
        });
    }

    /**
     * Nanoseconds are truncated to whole milliseconds, so 1,999,999 ns reads as 1 ms.
     */
    public static long getReplayTimeMs() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? 0L : replay.elapsedNanos / 1_000_000L;
    }

    public static long getReplayDurationMs() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? 0L : replay.durationMs();
    }

    public static boolean isPlaybackPaused() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay != null && replay.playbackPaused;
    }

    /**
     * Uses the viewing actor's profile name when no recorded name exists for the selected player.
     */
    public static String getSelectedPlayerName() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return "";
        }
        return replay.playerNames.getOrDefault(
                replay.selectedPlayerUuid(),
                replay.viewingActor.player.getName().getString());
    }

    /**
     * Gives -1 when there is no replay or no viewing actor; the client camera and render checks
     * compare entity ids against this value.
     */
    public static int getSelectedPlayerEntityId() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null || replay.viewingActor == null ? -1 : replay.viewingActor.player.getId();
    }

    public static Collection<MobEffectInstance> getReplayEffects() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? List.of() : replay.getDisplayedEffects();
    }

    /**
     * When the session has no recorded player list, returns one entry for the viewing actor with a
     * fixed fallback color. Otherwise returns one entry per recorded player in playerIds order,
     * colored by that player's team from the board state, or with the same fallback when no team
     * is known.
     */
    public static List<ReplayPlaybackInfo> getReplayPlaybacks() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return List.of();
        }
        if (replay.playerIds.isEmpty()) {
            if (replay.viewingActor == null) {
                return List.of();
            }
            return List.of(new ReplayPlaybackInfo(
                    replay.viewingActor.recordedUuid,
                    replay.viewingActor.player.getName().getString(),
                    0x55FFFF));
        }
        return replay.playerIds.stream().map(uuid -> {
            LockoutTeam team = replay.boardState == null ? null : replay.boardState.teamByPlayer.get(uuid);
            return new ReplayPlaybackInfo(
                    uuid,
                    replay.playerNames.getOrDefault(uuid, uuid.toString()),
                    team == null ? 0x55FFFF : team.getColor());
        }).toList();
    }

    /**
     * Null only when no replay runs. A player without a stored head texture makes requireNonNull
     * throw with the given message.
     */
    public static Identifier getReplayPlaybackSkin(UUID recordedUuid) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return null;
        }
        return PlayerProfile.SKIN_RENDERER.getSkinTexture(
                recordedUuid,
                Objects.requireNonNull(
                        replay.playerHeadSkins.get(recordedUuid),
                        "Replay player is missing its 8x8 head texture"));
    }

    public static boolean isSelectedPlayer(UUID playerUuid) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay != null && replay.selectedPlayerUuid().equals(playerUuid);
    }

    public static UUID getSelectedPlayerUuid() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? null : replay.selectedPlayerUuid();
    }

    /**
     * indexOf gives -1 when the selected player is not in playerIds, and the same -1 is returned
     * when no replay runs.
     */
    public static int getSelectedPlayerIndex() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return -1;
        }
        return replay.playerIds.indexOf(replay.selectedPlayerUuid());
    }

    public static void seekToDeathMarker(ReplayDeathMarker marker) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null || marker == null) {
            return;
        }
        // Death markers carry an index into playerIds rather than a UUID; an index outside that
        // range is ignored.
        if (marker.playerIndex() < 0 || marker.playerIndex() >= replay.playerIds.size()) {
            return;
        }
        UUID playerUuid = replay.playerIds.get(marker.playerIndex());
        replay.server.execute(() -> {
            if (playback.activeReplay != replay) {
                return;
            }
            // Seeks one second before the death, never below 0: a death at 45,000 ms seeks to
            // 44,000, and a death at 600 ms seeks to 0.
            long targetMs = Math.max(0L, marker.timeMs() - 1_000L);
            replay.seekTo(playerUuid, targetMs, true);
        });
    }

    /**
     * Status is taken at the current playback millisecond; with no replay, the player is reported
     * as neither dead nor disconnected.
     */
    public static ReplayPlaybackStatus getReplayPlaybackStatus(UUID playerUuid) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null
                ? new ReplayPlaybackStatus(false, false)
                : replay.playerStatusAt(playerUuid, replay.elapsedNanos / 1_000_000L);
    }

    /**
     * Reports true when no replay runs, so the follow camera counts as on by default.
     */
    public static boolean isFollowCameraEnabled() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null || replay.followCamera;
    }

    public static void toggleFollowCamera() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }
        replay.server.execute(() -> {
            if (playback.activeReplay != replay) {
                return;
            }
            // Turning following on snaps the spectator straight back behind the viewing actor;
            // turning it off leaves the spectator where it is.
            replay.followCamera = !replay.followCamera;
            if (replay.followCamera) {
                moveToActor(replay.spectatorPlayer, replay.viewingActor);
            }
        });
    }

    /**
     * The marker lists are handed out directly from the session.
     */
    public static List<ReplayGoalMarker> getReplayGoalCompletionMarkers() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? List.of() : replay.goalCompletionMarkers;
    }

    public static List<ReplayDeathMarker> getReplayDeathMarkers() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? List.of() : replay.deathMarkers;
    }

    public static List<ReplayDimensionSegment> getReplayDimensionSegments() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? List.of() : replay.getDimensionSegments();
    }

    public static double getFollowDistance() {
        return replayFollowDistance;
    }

    public static ReplayGoalCompletion getReplayGoalCompletion(int goalIndex) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        return replay == null ? null : replay.goalCompletions.get(goalIndex);
    }

    /**
     * Jumps to the completing player's view one second before the goal was completed, clamped at
     * 0, just as death markers do. A goal with no completion does nothing.
     */
    public static void seekToGoalCompletion(int goalIndex) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }
        ReplayGoalCompletion completion = replay.goalCompletions.get(goalIndex);
        if (completion == null) {
            return;
        }
        replay.server.execute(() -> {
            if (playback.activeReplay == replay) {
                long targetMs = Math.max(0L, completion.timeMs() - 1_000L);
                replay.seekTo(completion.completedByUuid(), targetMs, true);
            }
        });
    }

    /**
     * Runs once per client frame. It first undoes the previous frame's displacement through
     * finishClientCamera, so offsets never add up across frames. While following, it hides the
     * local player and snaps it behind the target; otherwise it restores the player's own
     * visibility and returns.
     */
    public static void updateClientCamera(DeltaTracker deltaTracker) {
        ReplayPlayback playback = PLAYBACK;
        Minecraft client = Minecraft.getInstance();
        finishClientCamera();
        // isReplaying returns false when PLAYBACK is null, so the code below may use playback
        // without a null check.
        boolean follow = isReplaying()
                && isFollowCameraEnabled()
                && client.player != null;
        if (follow) {
            // The original invisibility is captured only once per following period, not each
            // frame, or the forced invisibility would be saved as the original.
            if (!playback.playerVisibilityChanged) {
                playback.playerWasInvisible = client.player.isInvisible();
                playback.playerVisibilityChanged = true;
            }
            client.player.setInvisible(true);
        } else {
            if (playback != null && playback.playerVisibilityChanged && client.player != null) {
                client.player.setInvisible(playback.playerWasInvisible);
                playback.playerVisibilityChanged = false;
            }
            return;
        }
        if (client.level == null) {
            return;
        }

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        int selectedEntityId = getSelectedPlayerEntityId();
        // The target is the non-local player whose entity id matches the selected actor's. If that
        // entity is not loaded on the client yet, this frame leaves the local player hidden but
        // not moved.
        AbstractClientPlayer target = client.level.players().stream()
                .filter(replayPlayer -> replayPlayer != client.player)
                .filter(replayPlayer -> replayPlayer.getId() == selectedEntityId)
                .findFirst()
                .orElse(null);
        if (target == null) {
            return;
        }
        // Holding sneak zooms in and holding jump zooms out, by 0.12 per frame within [1, 20]: at
        // 5.0, one frame of sneak gives 4.88.
        if (client.player.isShiftKeyDown()) {
            replayFollowDistance = Math.max(REPLAY_FOLLOW_MIN_DISTANCE,
                    replayFollowDistance - REPLAY_FOLLOW_ZOOM_STEP);
        }
        if (client.options.keyJump.isDown()) {
            replayFollowDistance = Math.min(REPLAY_FOLLOW_MAX_DISTANCE,
                    replayFollowDistance + REPLAY_FOLLOW_ZOOM_STEP);
        }

        // The local player's own look direction aims the camera, so mouse movement orbits the
        // camera around the target.
        float yaw = client.player.getYRot();
        float pitch = client.player.getXRot();
        Vec3 viewDirection = client.player.calculateViewVector(pitch, yaw);
        // A fixed 1.62, the standing player eye height, is added to the target's interpolated feet
        // position, so the anchor does not drop while the target crouches.
        Vec3 followAnchor = target.getPosition(partialTick).add(0.0D, 1.62D, 0.0D);
        // The player's feet go where its eyes end up at the camera point. Looking horizontally at
        // distance 5 from an anchor at y 65.62, with eye height 1.62, the camera stays at y 65.62
        // and the feet land at y 64.0.
        Vec3 destination = followAnchor.subtract(viewDirection.scale(replayFollowDistance))
                .subtract(0.0D, client.player.getEyeHeight(), 0.0D);
        playback.followCameraPosition = followAnchor.subtract(viewDirection.scale(replayFollowDistance));
        playback.followPlayerPosition = client.player.position();
        playback.followPlayerYaw = client.player.getYRot();
        playback.followPlayerPitch = client.player.getXRot();
        client.player.absSnapTo(destination.x, destination.y, destination.z, yaw, pitch);
        playback.followPlayerMoved = true;
    }

    /**
     * Restores the saved real position and rotation. followPlayerMoved is cleared first, so a
     * second call does nothing, and clearing followCameraPosition stops applyClientCameraPosition
     * from overriding the camera.
     */
    public static void finishClientCamera() {
        ReplayPlayback playback = PLAYBACK;
        Minecraft client = Minecraft.getInstance();
        if (playback == null || !playback.followPlayerMoved) {
            return;
        }
        Vec3 position = playback.followPlayerPosition;
        playback.followPlayerMoved = false;
        if (client.player != null) {
            client.player.absSnapTo(
                    position.x,
                    position.y,
                    position.z,
                    playback.followPlayerYaw,
                    playback.followPlayerPitch);
        }
        playback.followCameraPosition = null;
    }

    /**
     * Overrides the main camera position through the accessor mixin, only while the local player
     * is displaced in the current frame.
     */
    public static void applyClientCameraPosition() {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null || !playback.followPlayerMoved || playback.followCameraPosition == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        CameraAccessor camera = (CameraAccessor) client.gameRenderer.getMainCamera();
        Vec3 position = playback.followCameraPosition;
        camera.invokeSetPosition(position.x, position.y, position.z);
    }

    /**
     * Pairs with endFollowedPlayerRender around the rendering of one entity; end removes the
     * thread-local so the flag cannot carry over to the next entity.
     */
    public static void beginFollowedPlayerRender(EntityRenderState state) {
        ReplayPlayback playback = PLAYBACK;
        if (playback != null) {
            playback.renderingFollowedPlayer.set(isSelectedPlayerRenderState(state));
        }
    }

    public static void endFollowedPlayerRender() {
        ReplayPlayback playback = PLAYBACK;
        if (playback != null) {
            playback.renderingFollowedPlayer.remove();
        }
    }

    public static boolean isRenderingFollowedPlayer() {
        ReplayPlayback playback = PLAYBACK;
        return playback != null && playback.renderingFollowedPlayer.get();
    }

    /**
     * True only for an avatar render state whose entity id equals the selected actor's id, and
     * only while that actor is present in the client level as a player other than the local one.
     */
    public static boolean isSelectedPlayerRenderState(EntityRenderState state) {
        if (!isReplaying() || !(state instanceof AvatarRenderState avatarState)) {
            return false;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return false;
        }
        int selectedEntityId = getSelectedPlayerEntityId();
        return client.level.players().stream()
                .filter(player -> player != client.player)
                .anyMatch(player -> player.getId() == selectedEntityId
                        && player.getId() == avatarState.id);
    }

    /**
     * Toggles pause on the server thread and resets lastTickNanos, so real time spent around the
     * toggle is not counted as playback.
     */
    public static void togglePlayback() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }

        replay.server.execute(() -> {
            if (playback.activeReplay == replay) {
                replay.playbackPaused = !replay.playbackPaused;
                replay.lastTickNanos = System.nanoTime();
            }
        });
    }

    /**
     * Cycles through playerIds in order and wraps: with three players and index 2 selected, the
     * next index is (2 + 1) % 3 = 0. An unknown selection gives index -1, so (-1 + 1) % n picks
     * the first player. The playback time stays the same.
     */
    public static void switchPlayer() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }

        replay.server.execute(() -> {
            if (playback.activeReplay != replay || replay.playerIds.size() < 2) {
                return;
            }

            int current = replay.playerIds.indexOf(replay.selectedPlayerUuid());
            UUID next = replay.playerIds.get((current + 1) % replay.playerIds.size());
            replay.seekTo(next, replay.elapsedNanos / 1_000_000L, true);
        });
    }

    /**
     * Switches view at the current time; UUIDs that are not in playerIds are ignored.
     */
    public static void viewPlayer(UUID playerUuid) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }

        replay.server.execute(() -> {
            if (playback.activeReplay != replay) {
                return;
            }
            if (!replay.playerIds.contains(playerUuid)) {
                return;
            }
            replay.seekTo(playerUuid, replay.elapsedNanos / 1_000_000L, true);
        });
    }

    /**
     * Passes force, so the spectator is moved even while the follow camera is off.
     */
    public static void teleportToCurrentPlayer() {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            return;
        }
        replay.server.execute(() -> {
            if (playback.activeReplay == replay) {
                moveToActor(replay.spectatorPlayer, replay.viewingActor, true);
            }
        });
    }

    /**
     * True from the moment an archive is queued until stop clears all three fields.
     */
    public static boolean isPreparingOrReplaying() {
        ReplayPlayback playback = PLAYBACK;
        return playback != null
                && (playback.pendingArchive != null || playback.activeReplay != null || playback.replayInitializing);
    }

    /**
     * Clears the pending archive under the lock so a world still loading will not start playback.
     * A running session is then stopped on its own server thread; with no session, stop runs at
     * once.
     */
    public static void stopReplay() {
        ReplayPlayback playback = PLAYBACK;
        if (playback != null) {
            synchronized (playback) {
                playback.pendingArchive = null;
            }
        }
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null) {
            stop();
            return;
        }
        replay.server.execute(ReplayPlayback::stop);
    }

    public static boolean isReplayServer(MinecraftServer server) {
        ReplayPlayback playback = PLAYBACK;
        return playback != null && server != null && server == playback.replayServer;
    }

    /**
     * Filters packets sent to players on the replay server. Packets sent through
     * sendReplayWorldPacket always pass. Otherwise it drops add-entity packets for hidden actors,
     * native actor movement the session chooses to drop, and the live world's time, boss bar and
     * weather packets, because replay sends those from recorded data.
     */
    public static boolean shouldSuppressPacket(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null
                || playback.isReplayPacket.get()
                || !isReplayServer(listener.player.level().getServer())) {
            return false;
        }
        ReplaySession replay = playback.activeReplay;
        if (replay != null
                && packet instanceof ClientboundAddEntityPacket addEntity
                && replay.isHiddenActor(addEntity.getId())) {
            return true;
        }
        if (replay != null && replay.shouldSuppressNativeActorMovement(listener, packet)) {
            return true;
        }
        if (packet instanceof ClientboundSetTimePacket
                || packet instanceof ClientboundBossEventPacket) {
            return true;
        }
        // Only the four weather events are dropped; any other game event passes.
        if (packet instanceof ClientboundGameEventPacket gameEvent) {
            return gameEvent.getEvent() == ClientboundGameEventPacket.START_RAINING
                    || gameEvent.getEvent() == ClientboundGameEventPacket.STOP_RAINING
                    || gameEvent.getEvent() == ClientboundGameEventPacket.RAIN_LEVEL_CHANGE
                    || gameEvent.getEvent() == ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE;
        }
        return false;
    }

    /**
     * File 0 of a generation is UTF-8 JSON metadata.
     */
    private static JsonObject readMetadata(ReplayArchive.Generation generation) throws IOException {
        return JsonParser.parseString(new String(generation.file(0), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Generation-0 start offsets for every manifest player; a player without timing data gets 0. A
     * malformed uuid throws.
     */
    private static Map<UUID, Long> readInitialGenerationOffsets(ReplayArchive archive) {
        JsonObject manifest = archive.manifest();
        Map<UUID, Long> offsets = new HashMap<>();
        for (JsonElement value : manifest.getAsJsonArray("players")) {
            UUID playerUuid = UUID.fromString(value.getAsJsonObject().get("uuid").getAsString());
            offsets.put(playerUuid, generationOffset(manifest, playerUuid, 0));
        }
        return offsets;
    }

    /**
     * Shifts every generation-0 frame by the offset and adds a state frame built from the keyframe
     * at the offset itself. With an offset of 12,000 ms, a frame at 500 ms moves to 12,500 and the
     * keyframe state lands at 12,000. A zero or negative offset, or a null actor, leaves the
     * frames untouched.
     */
    private static void offsetInitialGeneration(
            List<PacketFrame> frames,
            ReplayActor actor,
            JsonObject keyframePlayer,
            long offsetMs) {
        if (offsetMs <= 0L || actor == null) {
            return;
        }
        frames.replaceAll(frame -> frame.withOffset(offsetMs));
        frames.add(PacketFrame.playerState(offsetMs, actor, keyframePlayer, 0));
    }

    /**
     * Decompresses one gzip file of the generation as UTF-8 lines; the callers use file 2 for
     * keyframes and file 3 for player states.
     */
    static BufferedReader gzipReader(ReplayArchive.Generation generation, int fileId) throws IOException {
        return new BufferedReader(new InputStreamReader(
                new GZIPInputStream(new ByteArrayInputStream(generation.file(fileId))),
                StandardCharsets.UTF_8));
    }

    /**
     * Looks up the key "<uuid>:<generation>" in streamTiming; a missing section or key gives 0,
     * which means the generation starts at match start.
     */
    static long generationOffset(JsonObject manifest, UUID playerUuid, int generation) {
        if (!manifest.has("streamTiming")) {
            return 0L;
        }
        JsonObject timing = manifest.getAsJsonObject("streamTiming");
        String key = playerUuid + ":" + generation;
        return timing.has(key) ? timing.getAsJsonObject(key).get("matchStartMs").getAsLong() : 0L;
    }

    /**
     * formatVersion must be present and equal 1, and protocolVersion must equal the running game's
     * protocol version; any other value throws.
     */
    private static void validateMetadata(ReplayArchive.Generation generation) throws IOException {
        JsonObject metadata = readMetadata(generation);
        if (Utility.isJsonNull(metadata.get("formatVersion")) || metadata.get("formatVersion").getAsInt() != 1) {
            throw new IOException("Unsupported replay format; only replay format 1 is accepted");
        }
        if (metadata.get("protocolVersion").getAsInt() != SharedConstants.getCurrentVersion().protocolVersion()) {
            throw new IOException("Replay was recorded on a different Minecraft version");
        }
    }

    /**
     * Only the first line of file 2 is read, and it is the initial keyframe.
     */
    private static JsonObject readInitialKeyframe(ReplayArchive.Generation generation) throws IOException {
        try (BufferedReader reader = gzipReader(generation, 2)) {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("Replay has no initial keyframe");
            }
            return JsonParser.parseString(line).getAsJsonObject();
        }
    }

    /**
     * Returns the keyframe's entry only when it holds exactly one player; the uuid appears only in
     * the error message.
     */
    private static JsonObject findPlayerKeyframe(JsonObject keyframe, UUID uuid) throws IOException {
        JsonArray players = keyframe.getAsJsonArray("players");
        if (players.size() == 1) {
            return players.get(0).getAsJsonObject();
        }
        throw new IOException("Replay keyframe has no player " + uuid);
    }

    /**
     * Creates one fake ServerPlayer for each keyframe entry, paired by index with the declarations
     * read from the packet stream. Each one gets the recorded state, a listener on a discarding
     * connection, and a serverbound protocol bound to that listener, so recorded packets can later
     * be decoded and handled as if the player had sent them. The actors are appended to the
     * caller's list and returned keyed by recorded UUID.
     */
    private static Map<UUID, ReplayActor> createActors(
            MinecraftServer server,
            JsonObject keyframe,
            List<ReplayActor> actors,
            List<PlayerProfileDeclaration> declarations) throws IOException {
        Map<UUID, ReplayActor> actorsBySourceUuid = new HashMap<>();
        RegistryOps<JsonElement> itemOps = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        JsonArray keyframePlayers = keyframe.getAsJsonArray("players");
        // Pairing is by position, so the counts must match exactly.
        if (declarations.size() != keyframePlayers.size()) {
            throw new IOException("Replay player declarations do not match the keyframe");
        }

        for (int index = 0; index < keyframePlayers.size(); index++) {
            JsonObject playerJson = keyframePlayers.get(index).getAsJsonObject();
            PlayerProfileDeclaration declaration = declarationAt(declarations, index);
            UUID sourceUuid = declaration.uuid();
            String recordedDimension = playerJson.get("dimension").getAsString();
            ServerLevel level = getRecordedLevel(server, recordedDimension);
            GameProfile profile = createReplayProfile(declaration);
            ClientInformation information = createClientInformation(declaration);
            ServerPlayer actorPlayer = new ServerPlayer(server, level, profile, information);
            // No physics and invulnerability keep world collision and damage from moving or
            // killing the actor away from its recorded state.
            actorPlayer.noPhysics = true;
            actorPlayer.setInvulnerable(true);
            setPlayerState(actorPlayer, playerJson, itemOps);
            // Output to the actor's connection is dropped, so game logic that sends to this player
            // reaches no channel.
            DiscardingConnection connection = new DiscardingConnection();
            CommonListenerCookie cookie = new CommonListenerCookie(
                    profile, 0, information, false);
            ServerGamePacketListenerImpl listener =
                    new ServerGamePacketListenerImpl(server, connection, actorPlayer, cookie);
            // Marks the player as loaded on its listener before any recorded packet is handled
            // through it.
            listener.handleAcceptPlayerLoad(new ServerboundPlayerLoadedPacket());
            ProtocolInfo<ServerGamePacketListener> protocol = GameProtocols.SERVERBOUND_TEMPLATE
                    .bind(RegistryFriendlyByteBuf.decorator(server.registryAccess()), listener);
            // Syncs the listener's stored position with the snapped recorded position, so the
            // first recorded movement is not compared against a stale origin.
            listener.resetPosition();
            // recordedEntityId keeps the id the player had in the recording, apart from the fresh
            // id of the fake player.
            ReplayActor actor = new ReplayActor(
                    playerJson.get("entityId").getAsInt(),
                    sourceUuid,
                    actorPlayer,
                    listener,
                    protocol,
                    recordedDimension);
            actors.add(actor);
            actorsBySourceUuid.put(sourceUuid, actor);
        }
        return actorsBySourceUuid;
    }

    private static PlayerProfileDeclaration declarationAt(
            List<PlayerProfileDeclaration> declarations, int index) throws IOException {
        if (index >= declarations.size()) {
            throw new IOException("Replay has no player declaration for keyframe player " + index);
        }
        return declarations.get(index);
    }

    /**
     * An unknown or unloaded dimension id is turned into an IOException instead of a null level.
     */
    static ServerLevel getRecordedLevel(MinecraftServer server, String recordedDimension)
            throws IOException {
        ResourceKey<Level> dimension = ResourceKey.create(
                Registries.DIMENSION, Identifier.parse(recordedDimension));
        ServerLevel level = server.getLevel(dimension);
        if (level == null) {
            throw new IOException("Recorded dimension is not loaded: " + recordedDimension);
        }
        return level;
    }

    static void moveToActor(ServerPlayer player, ReplayActor actor) {
        moveToActor(player, actor, false);
    }

    /**
     * With the follow camera off, the session's own spectator is left in place unless force is
     * set. Otherwise the player is made an invulnerable spectator and teleported behind the
     * actor's eyes at the follow distance. The return value tells whether the player changed
     * level.
     */
    public static boolean moveToActor(ServerPlayer player, ReplayActor actor, boolean force) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (!force && replay != null && replay.spectatorPlayer == player && !replay.followCamera) {
            return false;
        }
        player.setGameMode(GameType.SPECTATOR);
        player.setInvulnerable(true);
        ServerLevel targetLevel = actor.player.level();
        boolean serverDimensionChanged = player.level() != targetLevel;
        // The first placement (no session yet, or a player other than its spectator) takes the
        // actor's rotation; after that, the spectator keeps its own look and only its position
        // follows.
        boolean initializeRotation = replay == null || replay.spectatorPlayer != player;
        float yaw = initializeRotation ? actor.player.getYRot() : player.getYRot();
        float pitch = initializeRotation ? actor.player.getXRot() : player.getXRot();
        Vec3 viewDirection = player.calculateViewVector(pitch, yaw);
        // Unlike the client camera, this anchor uses the actor's real eye height, so it drops when
        // the actor crouches.
        Vec3 followAnchor = actor.player.position().add(0.0D, actor.player.getEyeHeight(), 0.0D);
        Vec3 destination = followAnchor.subtract(viewDirection.scale(replayFollowDistance))
                .subtract(0.0D, player.getEyeHeight(), 0.0D);
        player.teleportTo(
                targetLevel,
                destination.x,
                destination.y,
                destination.z,
                Set.of(),
                yaw,
                pitch,
                true);
        return serverDimensionChanged;
    }

    /**
     * Copies the recorded profile properties with their signatures.
     */
    private static GameProfile createReplayProfile(PlayerProfileDeclaration profile) {
        ArrayListMultimap<String, Property> multimap = ArrayListMultimap.create();
        for (ProfileProperty property : profile.properties()) {
            Property value = new Property(property.name(), property.value(), property.signature());
            multimap.put(property.name(), value);
        }
        // A name-based UUID built from a fixed prefix plus the recorded UUID, so the fake player
        // never reuses the real player's UUID and the same recorded player always maps to the same
        // replay UUID.
        UUID replayUuid = UUID.nameUUIDFromBytes(
                ("draftout-replay:" + profile.uuid()).getBytes(StandardCharsets.UTF_8));
        return new GameProfile(
                replayUuid,
                profile.name(),
                new PropertyMap(multimap));
    }

    /**
     * Only skin layers and main hand come from the recording; every other setting is the default.
     */
    private static ClientInformation createClientInformation(PlayerProfileDeclaration profile) {
        ClientInformation defaults = ClientInformation.createDefault();
        // Exactly "left" gives a left main hand, and any other value, null included, gives right.
        HumanoidArm mainHand = "left".equals(profile.mainHand()) ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        return new ClientInformation(
                defaults.language(),
                defaults.viewDistance(),
                defaults.chatVisibility(),
                defaults.chatColors(),
                profile.skinLayers(),
                mainHand,
                defaults.textFilteringEnabled(),
                defaults.allowsListing(),
                defaults.particleStatus());
    }

    /**
     * Profile header read from the start of a generation's packet stream.
     */
    private record PlayerProfileDeclaration(
            UUID uuid,
            String name,
            List<ProfileProperty> properties,
            String mainHand,
            int skinLayers) {
    }

    private record ProfileProperty(String name, String value, String signature) {
    }

    /**
     * Applies a full snapshot: position and rotation, head and body yaw, pose, velocity, then
     * vitals and inventory. All position keys are required; a missing one throws.
     */
    public static void setPlayerState(
            ServerPlayer player, JsonObject playerJson, RegistryOps<JsonElement> itemOps
    ) {
        JsonObject position = playerJson.getAsJsonObject("position");
        player.absSnapTo(
                position.get("x").getAsDouble(),
                position.get("y").getAsDouble(),
                position.get("z").getAsDouble(),
                position.get("yaw").getAsFloat(),
                position.get("pitch").getAsFloat());
        player.setYHeadRot(position.get("headYaw").getAsFloat());
        player.setYBodyRot(position.get("bodyYaw").getAsFloat());
        applyActorPose(player, playerJson);
        player.setDeltaMovement(
                position.get("velocityX").getAsDouble(),
                position.get("velocityY").getAsDouble(),
                position.get("velocityZ").getAsDouble());
        applyPlayerState(player, playerJson, itemOps);
    }

    /**
     * Rebuilds the recorded time and weather. Each clock is looked up by registry id (an unknown
     * id throws) and given rate 1 with partial tick 0. The values are applied to the level and
     * also sent to the spectator through sendReplayWorldPacket, so the packet filter does not drop
     * them.
     */
    static void applyEnvironmentState(
            MinecraftServer server, ServerLevel level, ServerPlayer player, JsonObject playerState) {
        JsonObject environment = playerState.getAsJsonObject("environment");
        Map<Holder<WorldClock>, ClockNetworkState> clocks = new LinkedHashMap<>();
        for (JsonElement element : environment.getAsJsonArray("clocks")) {
            JsonObject clock = element.getAsJsonObject();
            ResourceKey<WorldClock> key = ResourceKey.create(
                    Registries.WORLD_CLOCK,
                    Identifier.parse(clock.get("id").getAsString()));
            Holder<WorldClock> holder = server.registryAccess()
                    .lookupOrThrow(Registries.WORLD_CLOCK)
                    .getOrThrow(key);
            clocks.put(holder, new ClockNetworkState(clock.get("totalTicks").getAsLong(), 0.0F, 1.0F));
        }
        ClientboundSetTimePacket timePacket = new ClientboundSetTimePacket(
                environment.get("gameTime").getAsLong(), clocks);
        // The same packet is applied to the level and sent, so the server's clocks and the client
        // agree.
        applyRecordedEnvironment(level, timePacket);
        sendReplayWorldPacket(player, timePacket);

        // Weather is written to the level first, then rain state and both levels are sent as game
        // events.
        WeatherData weather = level.getWeatherData();
        boolean raining = environment.get("raining").getAsBoolean();
        boolean thundering = environment.get("thundering").getAsBoolean();
        float rainLevel = environment.get("rainLevel").getAsFloat();
        float thunderLevel = environment.get("thunderLevel").getAsFloat();
        weather.setRaining(raining);
        weather.setThundering(thundering);
        level.setRainLevel(rainLevel);
        level.setThunderLevel(thunderLevel);
        sendReplayWorldPacket(player, new ClientboundGameEventPacket(
                raining ? ClientboundGameEventPacket.START_RAINING : ClientboundGameEventPacket.STOP_RAINING, 0.0F));
        sendReplayWorldPacket(player, new ClientboundGameEventPacket(
                ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, rainLevel));
        sendReplayWorldPacket(player, new ClientboundGameEventPacket(
                ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, thunderLevel));
    }

    /**
     * Mirrors a recorded time or weather packet onto the level; other packet types are ignored.
     */
    static void applyRecordedEnvironment(ServerLevel level, Packet<?> packet) {
        if (packet instanceof ClientboundSetTimePacket timePacket) {
            for (Map.Entry<Holder<WorldClock>, ClockNetworkState> entry : timePacket.clockUpdates().entrySet()) {
                level.clockManager().setTotalTicks(entry.getKey(), entry.getValue().totalTicks());
                level.clockManager().setRate(entry.getKey(), entry.getValue().rate());
            }
        } else if (packet instanceof ClientboundGameEventPacket gameEvent) {
            if (gameEvent.getEvent() == ClientboundGameEventPacket.START_RAINING) {
                level.getWeatherData().setRaining(true);
            } else if (gameEvent.getEvent() == ClientboundGameEventPacket.STOP_RAINING) {
                level.getWeatherData().setRaining(false);
            } else if (gameEvent.getEvent() == ClientboundGameEventPacket.RAIN_LEVEL_CHANGE) {
                level.setRainLevel(gameEvent.getParam());
            } else if (gameEvent.getEvent() == ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE) {
                level.setThunderLevel(gameEvent.getParam());
                // Any thunder level above 0 counts as thundering: 0.3 sets it on and 0.0 sets it
                // off.
                level.getWeatherData().setThundering(gameEvent.getParam() > 0.0F);
            }
        }
    }

    /**
     * Applies only the pose keys present, since state updates may be partial.
     */
    static void applyActorPose(ServerPlayer player, JsonObject state) {
        if (state.has("shiftKeyDown")) {
            boolean shiftKeyDown = state.get("shiftKeyDown").getAsBoolean();
            // When the value already matches, it is flipped and then set back, so the tracked data
            // is written twice and marked as changed instead of being skipped as unchanged.
            if (player.isShiftKeyDown() == shiftKeyDown) {
                player.setShiftKeyDown(!shiftKeyDown);
            }
            player.setShiftKeyDown(shiftKeyDown);
        }
        if (state.has("sprinting")) {
            player.setSprinting(state.get("sprinting").getAsBoolean());
        }
        // The pose name goes through Pose.valueOf, so an unknown name throws. Fall flying is
        // started or stopped to agree with the pose before DATA_POSE is written with its force
        // flag.
        if (state.has("pose")) {
            Pose pose = Pose.valueOf(state.get("pose").getAsString());
            if (pose == Pose.FALL_FLYING) {
                player.startFallFlying();
            } else {
                player.stopFallFlying();
            }
            player.getEntityData().set(Entity.DATA_POSE, pose, true);
        }
        applySleepingState(player, state);
    }

    /**
     * A missing key leaves sleep untouched, and an explicit null wakes the player. A packed block
     * position starts sleeping there unless the player already sleeps at that same position.
     * Invalid values are ignored.
     */
    static void applySleepingState(ServerPlayer player, JsonObject state) {
        if (!state.has("sleepingPos")) {
            return;
        }
        JsonElement element = state.get("sleepingPos");
        if (element == null || element.isJsonNull()) {
            if (player.isSleeping()) {
                player.stopSleeping();
            }
            return;
        }

        try {
            BlockPos pos = BlockPos.of(element.getAsLong());
            boolean same = player.isSleeping()
                    && player.getSleepingPos().map(existing -> existing.equals(pos)).orElse(false);
            if (!same) {
                if (player.isSleeping()) {
                    player.stopSleeping();
                }
                player.startSleeping(pos);
            }
        } catch (RuntimeException ignored) {
            // Ignore invalid recorded bed positions instead of stopping replay playback.
        }
    }

    /**
     * Applies only the keys present, so delta states leave other fields as they are. Health and
     * experience packets are sent only when a related key changed and the player has a connection.
     */
    static void applyPlayerState(ServerPlayer player, JsonObject state, RegistryOps<JsonElement> itemOps) {
        boolean healthChanged = state.has("health");
        boolean foodChanged = state.has("food");
        boolean saturationChanged = state.has("saturation");
        float health = player.getHealth();
        if (healthChanged) {
            health = state.get("health").getAsFloat();
            // Health is clamped to at least 1 so the actor never dies from replayed state: a
            // recorded 0.0 becomes 1.0.
            player.setHealth(Math.max(1.0F, health));
        }
        if (foodChanged) {
            player.getFoodData().setFoodLevel(state.get("food").getAsInt());
        }
        if (saturationChanged) {
            player.getFoodData().setSaturation(state.get("saturation").getAsFloat());
        }
        if (state.has("paused")) {
            applyReplayPauseName(player, state.get("paused").getAsBoolean());
        }
        if (state.has("air")) {
            player.setAirSupply(state.get("air").getAsInt());
        }
        boolean experienceChanged =
                state.has("experienceProgress") || state.has("totalExperience") || state.has("experienceLevel");
        if (state.has("experienceProgress")) {
            player.experienceProgress = state.get("experienceProgress").getAsFloat();
        }
        if (state.has("totalExperience")) {
            player.totalExperience = state.get("totalExperience").getAsInt();
        }
        if (state.has("experienceLevel")) {
            player.experienceLevel = state.get("experienceLevel").getAsInt();
        }
        // The health packet also uses the clamped value, matching what the server now holds.
        if (player.connection != null && (healthChanged || foodChanged || saturationChanged)) {
            player.connection.send(new ClientboundSetHealthPacket(Math.max(1.0F, health),
                    player.getFoodData().getFoodLevel(), player.getFoodData().getSaturationLevel()));
        }
        if (player.connection != null && experienceChanged) {
            player.connection.send(new ClientboundSetExperiencePacket(
                    player.experienceProgress, player.totalExperience, player.experienceLevel));
        }

        if (!state.has("inventory")) {
            return;
        }

        JsonObject inventoryJson = state.getAsJsonObject("inventory");
        Inventory inventory = player.getInventory();
        boolean itemsChanged = false;
        // Items come either as an array (only the first 41 entries, slots 0 to 40) or as an object
        // keyed by slot number, where keys outside 0 to 40 are skipped. A non-numeric key throws
        // NumberFormatException.
        if (inventoryJson.has("items")) {
            JsonElement itemsJson = inventoryJson.get("items");
            if (itemsJson.isJsonArray()) {
                JsonArray items = itemsJson.getAsJsonArray();
                for (int slot = 0; slot < Math.min(items.size(), 41); slot++) {
                    inventory.setItem(slot, readItem(items.get(slot), itemOps));
                }
            } else {
                for (Map.Entry<String, JsonElement> entry : itemsJson.getAsJsonObject().entrySet()) {
                    int slot = Integer.parseInt(entry.getKey());
                    if (slot >= 0 && slot <= 40) {
                        inventory.setItem(slot, readItem(entry.getValue(), itemOps));
                    }
                }
            }
            // Any items entry marks the inventory changed, even an empty one.
            itemsChanged = true;
        }
        boolean selectedSlotChanged = inventoryJson.has("selectedSlot");
        if (selectedSlotChanged) {
            inventory.setSelectedSlot(inventoryJson.get("selectedSlot").getAsInt());
        }
        if (itemsChanged || selectedSlotChanged) {
            inventory.setChanged();
            // The full menu is pushed to the client when items or the selected slot changed.
            player.inventoryMenu.sendAllDataToRemote();
        }
        if (selectedSlotChanged && player.connection != null) {
            player.connection.send(new ClientboundSetHeldSlotPacket(inventory.getSelectedSlot()));
        }
    }

    /**
     * Adds a pause symbol to the name label while the recorded player was paused and removes it
     * otherwise; the name is always made visible.
     */
    private static void applyReplayPauseName(ServerPlayer player, boolean paused) {
        String name = player.getGameProfile().name();
        player.setCustomName(Component.literal(name + (paused ? " ⏸" : "")));
        player.setCustomNameVisible(true);
    }

    /**
     * Copies the actor's vitals, experience and every slot from 0 to 40 onto the viewer and pushes
     * each update to the viewer's client, finishing with its dirty entity data.
     */
    static void applyPlayerState(ServerPlayer actor, ServerPlayer viewer) {
        viewer.setHealth(Math.max(1.0F, actor.getHealth()));
        viewer.getFoodData().setFoodLevel(actor.getFoodData().getFoodLevel());
        viewer.getFoodData().setSaturation(actor.getFoodData().getSaturationLevel());
        viewer.setAirSupply(actor.getAirSupply());
        viewer.experienceProgress = actor.experienceProgress;
        viewer.totalExperience = actor.totalExperience;
        viewer.experienceLevel = actor.experienceLevel;
        viewer.connection.send(new ClientboundSetHealthPacket(actor.getHealth(),
                actor.getFoodData().getFoodLevel(), actor.getFoodData().getSaturationLevel()));
        viewer.connection.send(new ClientboundSetExperiencePacket(
                actor.experienceProgress, actor.totalExperience, actor.experienceLevel));

        Inventory sourceInventory = actor.getInventory();
        Inventory targetInventory = viewer.getInventory();
        // Each stack is copied, so changes to the viewer's inventory cannot reach the actor's
        // stacks.
        for (int slot = 0; slot <= 40; slot++) {
            targetInventory.setItem(slot, sourceInventory.getItem(slot).copy());
        }
        targetInventory.setSelectedSlot(sourceInventory.getSelectedSlot());
        targetInventory.setChanged();
        viewer.inventoryMenu.sendAllDataToRemote();
        viewer.connection.send(new ClientboundSetHeldSlotPacket(targetInventory.getSelectedSlot()));
        syncEntityData(viewer);
    }

    /**
     * packDirty gives null when nothing changed, and then no packet is sent.
     */
    static void syncEntityData(ServerPlayer player) {
        List<SynchedEntityData.DataValue<?>> values = player.getEntityData().packDirty();
        if (values != null) {
            player.connection.send(new ClientboundSetEntityDataPacket(player.getId(), values));
        }
    }

    /**
     * Parses an item stack that may be empty; invalid data makes getOrThrow throw.
     */
    private static ItemStack readItem(JsonElement item, RegistryOps<JsonElement> itemOps) {
        return ItemStack.OPTIONAL_CODEC.parse(itemOps, item).getOrThrow();
    }

    /**
     * Each line of file 3 becomes a state frame at its own timeMs for the single actor.
     */
    private static void readPlayerStates(
            ReplayArchive.Generation generation,
            Map<UUID, ReplayActor> actorsBySourceUuid,
            List<PacketFrame> frames
    ) throws IOException {
        // The state stream has no per-line player id, so exactly one actor is required.
        if (actorsBySourceUuid.size() != 1) {
            throw new IOException("Replay player-state stream must contain exactly one player");
        }
        ReplayActor actor = actorsBySourceUuid.values().iterator().next();
        try (BufferedReader reader = gzipReader(generation, 3)) {
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    JsonObject state = JsonParser.parseString(line).getAsJsonObject();
                    frames.add(PacketFrame.playerState(
                            state.get("timeMs").getAsLong(), actor, state, generation.number()));
                }
            } catch (EOFException incompleteGeneration) {
                // Keep the complete compressed states from an interrupted generation.
            }
        }
    }

    /**
     * Reads the header of file 1: magic, recorded UUID as two longs, then the profile declaration.
     */
    private static List<PlayerProfileDeclaration> readPlayerDeclarations(
            ReplayArchive.Generation generation) throws IOException {
        try (DataInputStream input = new DataInputStream(
                new GZIPInputStream(new ByteArrayInputStream(generation.file(1)), 65536))) {
            if (input.readInt() != PACKET_STREAM_MAGIC) {
                throw new IOException("Unsupported replay packet format");
            }
            UUID uuid = new UUID(input.readLong(), input.readLong());
            return List.of(readPlayerDeclaration(input, uuid));
        }
    }

    /**
     * Layout: name, a varint property count, then for each property its name, value and a
     * boolean-flagged optional signature, followed by the main hand string and a varint of skin
     * layers.
     */
    private static PlayerProfileDeclaration readPlayerDeclaration(
            DataInputStream input, UUID uuid) throws IOException {
        String name = readString(input);
        int propertyCount = ReplayBinaryUtils.readVarInt(input);
        // The count is limited to 0 to 1024 before the list is allocated.
        if (propertyCount < 0 || propertyCount > 1024) {
            throw new IOException("Invalid replay profile property count");
        }
        List<ProfileProperty> properties = new ArrayList<>(propertyCount);
        for (int index = 0; index < propertyCount; index++) {
            String propertyName = readString(input);
            String propertyValue = readString(input);
            String signature = input.readBoolean() ? readString(input) : null;
            properties.add(new ProfileProperty(propertyName, propertyValue, signature));
        }
        return new PlayerProfileDeclaration(
                uuid,
                name,
                properties,
                readString(input),
                ReplayBinaryUtils.readVarInt(input));
    }

    /**
     * The varint length is limited to 0 to 1,048,576 bytes; fewer bytes than announced throws
     * EOFException.
     */
    private static String readString(DataInputStream input) throws IOException {
        int length = ReplayBinaryUtils.readVarInt(input);
        if (length < 0 || length > 1048576) {
            throw new IOException("Invalid replay string length");
        }
        byte[] bytes = input.readNBytes(length);
        if (bytes.length != length) {
            throw new EOFException("Replay ended inside a string");
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Loading order: validate metadata, read the keyframe and declarations, create actors, read
     * generation 0's packet and state frames, shift them by the start offset, append later
     * generations, then sort all frames by time.
     */
    static LoadedPlayer loadPlayer(
            MinecraftServer server,
            ReplayArchive archive,
            UUID playerUuid,
            Map<UUID, Long> initialGenerationOffsets,
            List<ReplayActor> actors
    ) throws IOException {
        ReplayArchive.Generation generation = archive.firstGeneration(playerUuid);
        validateMetadata(generation);
        JsonObject initialKeyframe = readInitialKeyframe(generation);
        JsonObject playerKeyframe = findPlayerKeyframe(initialKeyframe, playerUuid);
        List<PlayerProfileDeclaration> declarations = readPlayerDeclarations(generation);
        Map<UUID, ReplayActor> actorMap = createActors(server, initialKeyframe, actors, declarations);
        ReplayActor actor = actorMap.get(playerUuid);
        if (actor == null) {
            throw new IOException("Player stream has no actor " + playerUuid);
        }
        List<PacketFrame> frames = readFrames(generation, actorMap);
        readPlayerStates(generation, actorMap, frames);
        offsetInitialGeneration(
                frames,
                actor,
                playerKeyframe,
                initialGenerationOffsets.getOrDefault(playerUuid, 0L));
        loadAdditionalGenerations(archive, playerUuid, actorMap, frames);
        // List.sort is stable, so frames with the same time keep the order they were added in.
        frames.sort(Comparator.comparingLong(PacketFrame::timeMs));
        return new LoadedPlayer(generation, playerKeyframe, actor, frames);
    }

    /**
     * Each generation after 0 contributes a state frame from its own keyframe at the generation's
     * offset, then its packet and state frames shifted by that offset: with an offset of 300,000
     * ms, a frame at 2,000 ms lands at 302,000.
     */
    private static void loadAdditionalGenerations(
            ReplayArchive archive,
            UUID playerUuid,
            Map<UUID, ReplayActor> actorsBySourceUuid,
            List<PacketFrame> frames
    ) throws IOException {
        JsonObject manifest = archive.manifest();

        for (ReplayArchive.Generation generation : archive.generations(playerUuid)) {
            int generationNumber = generation.number();
            // Generation 0 is handled by loadPlayer and is skipped here.
            if (generationNumber == 0) {
                continue;
            }
            long offsetMs = generationOffset(manifest, playerUuid, generationNumber);
            ReplayActor actor = actorsBySourceUuid.get(playerUuid);
            JsonObject keyframe = readInitialKeyframe(generation);
            JsonArray players = keyframe.getAsJsonArray("players");
            if (players.size() != 1) {
                throw new IOException("Replay generation must contain exactly one player");
            }
            frames.add(PacketFrame.playerState(
                    offsetMs, actor, players.get(0).getAsJsonObject(), generationNumber));
            List<PacketFrame> generationFrames = readFrames(generation, actorsBySourceUuid);
            readPlayerStates(generation, actorsBySourceUuid, generationFrames);
            generationFrames.stream()
                    .map(frame -> frame.withOffset(offsetMs))
                    .forEach(frames::add);
        }
    }

    /**
     * Reads file 1 as a sequence of records. Times are stored as varlong deltas and summed: deltas
     * 0, 50, 50 give times 0, 50, 100. Each record gets the next sequence number, including
     * records dropped because no actor matches. A truncated tail ends reading quietly; unknown
     * types and invalid lengths throw.
     */
    private static List<PacketFrame> readFrames(
            ReplayArchive.Generation generation,
            Map<UUID, ReplayActor> actorsBySourceUuid
    ) throws IOException {
        List<PacketFrame> frames = new ArrayList<>();
        long timeMs = 0L;
        long sequence = 0L;
        try (DataInputStream input = new DataInputStream(
                new GZIPInputStream(new ByteArrayInputStream(generation.file(1)), 65536))) {
            if (input.readInt() != PACKET_STREAM_MAGIC) {
                throw new IOException("Unsupported replay packet format");
            }
            UUID sourceUuid = new UUID(input.readLong(), input.readLong());
            // The declaration is read again only to move past it in the stream.
            readPlayerDeclaration(input, sourceUuid);
            ReplayActor actor = actorsBySourceUuid.get(sourceUuid);
            while (true) {
                int recordType;
                try {
                    // End of stream exactly at a record boundary ends the generation.
                    recordType = input.readUnsignedByte();
                } catch (EOFException incompleteGeneration) {
                    break;
                }
                try {
                    long deltaTimeMs = ReplayBinaryUtils.readVarLong(input);
                    timeMs += deltaTimeMs;
                    final long recordSequence = sequence++;
                    if (recordType == RECORD_DIMENSION) {
                        int dimensionLength = ReplayBinaryUtils.readVarInt(input);
                        if (dimensionLength < 0 || dimensionLength > 1024) {
                            throw new IOException("Invalid replay dimension length: " + dimensionLength);
                        }
                        byte[] dimensionData = input.readNBytes(dimensionLength);
                        if (dimensionData.length != dimensionLength) {
                            throw new EOFException("Replay ended inside a dimension record");
                        }
                        Position dimensionPosition = new Position(
                                input.readDouble(), input.readDouble(), input.readDouble(),
                                input.readFloat(), input.readFloat());
                        // Records are still read when no actor matches the stream's UUID, so the
                        // stream position stays correct, but they are not kept.
                        if (actor != null) {
                            frames.add(PacketFrame.dimension(
                                    timeMs,
                                    actor,
                                    new String(dimensionData, StandardCharsets.UTF_8),
                                    dimensionPosition,
                                    recordSequence,
                                    generation.number()));
                        }
                        continue;
                    }
                    if (recordType == RECORD_BLOCK_BREAK) {
                        BlockPos pos = BlockPos.of(input.readLong());
                        int progress = input.readByte();
                        if (actor != null) {
                            frames.add(PacketFrame.blockBreak(
                                    timeMs, actor, pos, progress, recordSequence, generation.number()));
                        }
                        continue;
                    }
                    if (recordType != RECORD_SERVERBOUND && recordType != RECORD_CLIENTBOUND) {
                        throw new IOException("Unknown replay record type: " + recordType);
                    }
                    int packetLength = ReplayBinaryUtils.readVarInt(input);
                    // A negative length or one above 64 MiB throws before the buffer is allocated.
                    if (packetLength < 0 || packetLength > MAX_PACKET_BYTES) {
                        throw new IOException("Invalid replay packet length: " + packetLength);
                    }
                    byte[] packetData = input.readNBytes(packetLength);
                    if (packetData.length != packetLength) {
                        throw new EOFException("Replay ended inside a packet");
                    }
                    if (actor != null) {
                        frames.add(PacketFrame.packet(
                                timeMs, actor, recordType == RECORD_CLIENTBOUND, packetData,
                                recordSequence, generation.number()));
                    }
                } catch (EOFException incompleteGeneration) {
                    // Use every complete packet or position before the incomplete tail.
                    break;
                }
            }
        }
        return frames;
    }

    /**
     * Ticks only the session's own server, so other servers running in the same process are
     * untouched.
     */
    private static void tick(MinecraftServer server) {
        ReplayPlayback playback = PLAYBACK;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay == null || replay.server != server) {
            return;
        }
        replay.tick();
    }

    /**
     * Removes the actors, clears the session, the pending archive and the server binding, and
     * resets the zoom.
     */
    private static void stop() {
        ReplayPlayback playback = PLAYBACK;
        replayFollowDistance = REPLAY_FOLLOW_DEFAULT_DISTANCE;
        ReplaySession replay = playback == null ? null : playback.activeReplay;
        if (replay != null) {
            removeActors(replay.server, replay.actors);
            playback.activeReplay = null;
        }
        if (playback != null) {
            playback.pendingArchive = null;
            playback.replayServer = null;
        }
    }

    /**
     * For each actor: removes it from its level if it is still there, leaves its text filter, and
     * broadcasts a player-info removal so every client drops its list entry.
     */
    private static void removeActors(MinecraftServer server, List<ReplayActor> actors) {
        for (ReplayActor actor : actors) {
            if (!actor.player.isRemoved()) {
                actor.player.level().removePlayerImmediately(
                        actor.player, Entity.RemovalReason.DISCARDED);
            }
            actor.player.getTextFilter().leave();
            server.getPlayerList().broadcastAll(
                    new ClientboundPlayerInfoRemovePacket(List.of(actor.player.getUUID())));
        }
    }

    /**
     * Decodes recorded serverbound bytes with the actor's bound protocol; the wrapped buffer is
     * released even when decoding throws.
     */
    static Packet<?> decodePacket(ReplayActor actor, byte[] data) {
        ByteBuf buffer = Unpooled.wrappedBuffer(data);
        try {
            return actor.protocol.codec().decode(buffer);
        } finally {
            // The buffer only wraps the array, so releasing it leaves the recorded data unchanged.
            buffer.release();
        }
    }

    static Packet<?> decodeClientboundPacket(
            ProtocolInfo<ClientGamePacketListener> protocol, byte[] data) {
        ByteBuf buffer = Unpooled.wrappedBuffer(data);
        try {
            return protocol.codec().decode(buffer);
        } finally {
            buffer.release();
        }
    }

    /**
     * Rewrites entity ids inside raw recorded clientbound bytes for the packet types whose ids sit
     * at the start of the body. For the first group, a single varint entity id follows the packet
     * id. The other listed types use fixed-width ints, arrays or UUIDs. Any other type is returned
     * unchanged.
     */
    static byte[] remapClientboundData(ReplaySession replay, Packet<?> packet, byte[] data) {
        String packetId = packet.type().id().getPath();
        boolean firstVarIntEntityId = switch (packetId) {
            case "set_entity_motion", "rotate_head", "move_entity_pos", "move_entity_pos_rot",
                    "move_entity_rot", "set_equipment", "entity_position_sync", "teleport_entity",
                    "animate", "block_destruction", "set_entity_data", "hurt_animation", "update_attributes",
                    "update_mob_effect", "remove_mob_effect", "projectile_power" -> true;
            default -> false;
        };
        // A cheap id check first, so most packets are returned without being copied.
        if (!firstVarIntEntityId && !packetId.equals("add_entity") && !packetId.equals("entity_event")
                && !packetId.equals("remove_entities") && !packetId.equals("set_entity_link")
                && !packetId.equals("set_passengers") && !packetId.equals("take_item_entity")) {
            return data;
        }

        ByteBuf inputBuffer = Unpooled.wrappedBuffer(data);
        ByteBuf outputBuffer = Unpooled.buffer(data.length + 16);
        FriendlyByteBuf input = new FriendlyByteBuf(inputBuffer);
        FriendlyByteBuf output = new FriendlyByteBuf(outputBuffer);
        try {
            // The leading varint is the packet id, copied as it is.
            output.writeVarInt(input.readVarInt());
            switch (packetId) {
                case "add_entity" -> {
                    output.writeVarInt(replay.remapEntityId(input.readVarInt()));
                    UUID originalUuid = input.readUUID();
                    output.writeUUID(replay.remapEntityUuid(originalUuid));
                }
                // entity_event stores its id as a fixed 4-byte int, not a varint.
                case "entity_event" -> output.writeInt(replay.remapEntityId(input.readInt()));
                case "remove_entities" -> {
                    int[] ids = input.readVarIntArray();
                    for (int index = 0; index < ids.length; index++) {
                        ids[index] = replay.remapEntityId(ids[index]);
                    }
                    output.writeVarIntArray(ids);
                }
                case "set_entity_link" -> {
                    output.writeInt(replay.remapEntityId(input.readInt()));
                    output.writeInt(replay.remapOptionalEntityId(input.readInt()));
                }
                case "set_passengers" -> {
                    output.writeVarInt(replay.remapEntityId(input.readVarInt()));
                    int[] passengers = input.readVarIntArray();
                    for (int index = 0; index < passengers.length; index++) {
                        passengers[index] = replay.remapEntityId(passengers[index]);
                    }
                    output.writeVarIntArray(passengers);
                }
                case "take_item_entity" -> {
                    output.writeVarInt(replay.remapEntityId(input.readVarInt()));
                    output.writeVarInt(replay.remapEntityId(input.readVarInt()));
                }
                default -> output.writeVarInt(replay.remapEntityId(input.readVarInt()));
            }
            // Everything after the rewritten ids is copied unchanged.
            output.writeBytes(input);
            // The bytes are copied out before the finally releases the output buffer.
            return ByteBufUtil.getBytes(outputBuffer);
        } finally {
            inputBuffer.release();
            outputBuffer.release();
        }
    }

    /**
     * Damage events are remapped after decoding. Negative source ids mean no source and stay -1,
     * while non-negative ids are remapped.
     */
    static Packet<?> remapDecodedClientboundPacket(ReplaySession replay, Packet<?> packet) {
        return switch (packet) {
            case ClientboundDamageEventPacket(
                    int entityId, Holder<DamageType> sourceType, int sourceCauseId, int sourceDirectId,
                    Optional<Vec3> sourcePosition) ->
                    new ClientboundDamageEventPacket(
                            replay.remapEntityId(entityId),
                            sourceType,
                            sourceCauseId < 0 ? -1 : replay.remapEntityId(sourceCauseId),
                            sourceDirectId < 0 ? -1 : replay.remapEntityId(sourceDirectId),
                            sourcePosition);
            default -> packet;
        };
    }

    /**
     * Only some recorded serverbound packets act on the actor. Movement is applied directly.
     * START_FALL_FLYING is skipped because the recorded pose drives fall flying. Swings, other
     * player commands, hotbar selection and offhand swaps go through the actor's listener. All
     * other packets are ignored.
     */
    static void playPacket(ReplayActor actor, Packet packet, boolean catchingUp) {
        if (packet instanceof ServerboundMovePlayerPacket movement) {
            ServerPlayer player = actor.player;
            Vec3 previousPosition = player.position();
            double x = movement.getX(player.getX());
            double y = movement.getY(player.getY());
            double z = movement.getZ(player.getZ());
            float yaw = movement.getYRot(player.getYRot());
            float pitch = movement.getXRot(player.getXRot());
            player.absSnapTo(x, y, z, yaw, pitch);
            player.setYHeadRot(yaw);
            // Ground and collision flags are updated with the actual displacement of this move.
            player.setOnGroundWithMovement(movement.isOnGround(), movement.horizontalCollision(),
                    player.position().subtract(previousPosition));
            // During catch-up the listener's position is not reset after each movement packet.
            if (!catchingUp) {
                actor.listener.resetPosition();
            }
        } else if (packet instanceof ServerboundPlayerCommandPacket command
                && command.getAction() == ServerboundPlayerCommandPacket.Action.START_FALL_FLYING) {
            // Fall flying follows the recorded pose instead.
        } else if (packet instanceof ServerboundSwingPacket
                || packet instanceof ServerboundPlayerCommandPacket
                || packet instanceof ServerboundSetCarriedItemPacket
                || packet instanceof ServerboundPlayerActionPacket action
                        && action.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND) {
            //noinspection unchecked
            packet.handle(actor.listener);
        }
    }

    /**
     * Forwards a recorded world packet to the spectator, skipping game mode and victory events.
     */
    static void playWorldPacket(ServerPlayer player, Packet<?> packet) {
        if (packet instanceof ClientboundGameEventPacket gameEvent
                && (gameEvent.getEvent() == ClientboundGameEventPacket.CHANGE_GAME_MODE
                || gameEvent.getEvent() == ClientboundGameEventPacket.WIN_GAME)) {
            return;
        }
        // Only packet types the recorder classes as world packets are forwarded. A passenger
        // packet also lets the session track the primary actor's vehicle.
        if (ReplayRecorder.isReplayWorldPacket(packet)) {
            sendReplayWorldPacket(player, packet);
            if (packet instanceof ClientboundSetPassengersPacket passengers) {
                ReplayPlayback playback = PLAYBACK;
                ReplaySession replay = playback == null ? null : playback.activeReplay;
                if (replay != null) {
                    replay.trackPrimaryActorVehicle(passengers);
                }
            }
        }
    }

    /**
     * Does nothing before initialize has run.
     */
    static void sendReplayWorldPacket(ServerPlayer player, Packet<?> packet) {
        ReplayPlayback playback = PLAYBACK;
        if (playback == null) {
            return;
        }
        // The flag marks the send as replay output for shouldSuppressPacket; the finally removes
        // it so it never stays set on this thread if send throws.
        playback.isReplayPacket.set(true);
        try {
            player.connection.send(packet);
        } finally {
            playback.isReplayPacket.remove();
        }
    }

    /**
     * Teleports the actor to the recorded dimension and position when the dimension name changed,
     * the actor sits in a different level, or a forced reposition is pending; otherwise it does
     * nothing. Returns true only when the actor actually changed level, so a forced move within
     * one level returns false.
     */
    static boolean changeDimension(
            MinecraftServer server, ReplayActor actor, String dimension, Position position)
            throws IOException {
        ServerLevel replayLevel = getRecordedLevel(server, dimension);
        // An unloaded dimension throws in getRecordedLevel before this check.
        if (dimension.equals(actor.recordedDimension)
                && actor.player.level() == replayLevel
                && !actor.forceNextRecordedPosition) {
            return false;
        }
        // Taken before the teleport, because afterwards the levels would always match.
        boolean levelChanged = actor.player.level() != replayLevel;
        actor.recordedDimension = dimension;
        actor.player.teleportTo(
                replayLevel,
                position.x(),
                position.y(),
                position.z(),
                Set.of(),
                position.yaw(),
                position.pitch(),
                true);
        // Resyncs the listener with the teleported position, then consumes the one-shot force
        // flag.
        actor.listener.resetPosition();
        actor.forceNextRecordedPosition = false;
        return levelChanged;
    }

    /**
     * Marker times are replay milliseconds, and playerIndex indexes the session's playerIds.
     */
    public record ReplayGoalMarker(long timeMs, int color, int playerIndex, int goalIndex) {
    }

    /**
     * seekToDeathMarker resolves playerIndex against playerIds and ignores indexes out of range.
     */
    public record ReplayDeathMarker(long timeMs, int color, int playerIndex) {
    }

    /**
     * Time range in replay milliseconds during which the followed player was in one dimension.
     */
    public record ReplayDimensionSegment(long startMs, long endMs, String dimension) {
    }

    public record ReplayPlaybackInfo(UUID uuid, String name, int color) {
    }

    /**
     * A goal's completion time and the player who completed it; seekToGoalCompletion seeks one
     * second before timeMs.
     */
    public record ReplayGoalCompletion(
            int goalIndex, long timeMs, UUID completedByUuid, String completedByName, int color) {
    }

    /**
     * Both false when no replay runs.
     */
    public record ReplayPlaybackStatus(boolean dead, boolean disconnected) {
    }

    /**
     * Board, teams and game mode shown for the replay. Points are counted live from the board's
     * goals, and the time is read from the owner's current session.
     */
    public static final class ReplayBoardState {
        private final ReplayPlayback owner;
        final LockoutBoard board;
        private final List<LockoutTeam> teams;
        final Map<UUID, LockoutTeam> teamByPlayer;
        private final MatchType.GameMode gameMode;
        /**
         * Volatile because the client toggles it while other threads read it.
         */
        private volatile boolean visible = true;

        ReplayBoardState(
                ReplayPlayback owner,
                LockoutBoard board,
                List<LockoutTeam> teams,
                Map<UUID, LockoutTeam> teamByPlayer,
                MatchType.GameMode gameMode
        ) {
            this.owner = owner;
            this.board = board;
            this.teams = teams;
            this.teamByPlayer = teamByPlayer;
            this.gameMode = gameMode;
        }

        public LockoutBoard board() {
            return board;
        }

        public List<LockoutTeam> teams() {
            return teams;
        }

        public MatchType.GameMode gameMode() {
            return gameMode;
        }

        public boolean visible() {
            return visible;
        }

        public void toggleVisible() {
            visible = !visible;
        }

        /**
         * Counts completed goals owned by the team; null goal entries are skipped.
         */
        public int points(LockoutTeam team) {
            return (int) board.getGoals().stream()
                    .filter(goal -> goal != null && goal.isCompleted() && team.equals(goal.getCompletedTeam()))
                    .count();
        }

        public long timeMs() {
            ReplaySession replay = owner.activeReplay;
            return replay == null ? 0L : replay.elapsedNanos / 1_000_000L;
        }
    }

    /**
     * Result of loadPlayer: the first generation, the player's initial keyframe entry, its actor,
     * and every frame sorted by time.
     */
    record LoadedPlayer(
            ReplayArchive.Generation generation, JsonObject initialKeyframe,
            ReplayActor actor, List<PacketFrame> frames) {
    }

    /**
     * One fake server player standing in for a recorded player, with the serverbound protocol used
     * to decode its packets.
     */
    static final class ReplayActor {
        final int recordedEntityId;
        final UUID recordedUuid;
        final ServerPlayer player;
        final ServerGamePacketListenerImpl listener;
        final ProtocolInfo<ServerGamePacketListener> protocol;
        /**
         * Changed by changeDimension. forceNextRecordedPosition makes the next dimension record
         * teleport even when the dimension is unchanged, and is cleared after that teleport.
         */
        String recordedDimension;
        boolean forceNextRecordedPosition;

        private ReplayActor(
                int recordedEntityId, UUID recordedUuid, ServerPlayer player,
                ServerGamePacketListenerImpl listener,
                ProtocolInfo<ServerGamePacketListener> protocol, String recordedDimension) {
            this.recordedEntityId = recordedEntityId;
            this.recordedUuid = recordedUuid;
            this.player = player;
            this.listener = listener;
            this.protocol = protocol;
            this.recordedDimension = recordedDimension;
        }
    }

    /**
     * One replay event. Which payload field is set decides the kind: data for packets, dimension
     * for dimension records, blockPos for block breaking, and playerState for state snapshots; the
     * others stay null or 0. sequence follows the order of records in the stream, and generation
     * tells which recording generation it came from.
     */
    public record PacketFrame(
            long timeMs, ReplayActor actor, boolean clientbound, byte[] data,
            String dimension, Position dimensionPosition,
            BlockPos blockPos, int blockProgress, JsonObject playerState, long sequence,
            int generation) {
        private static PacketFrame packet(
                long timeMs, ReplayActor actor, boolean clientbound, byte[] data,
                long sequence, int generation) {
            return new PacketFrame(timeMs, actor, clientbound, data,
                    null, null, null, 0, null, sequence, generation);
        }

        private static PacketFrame dimension(
                long timeMs, ReplayActor actor, String dimension, Position position,
                long sequence, int generation) {
            return new PacketFrame(timeMs, actor, false, null, dimension, position,
                    null, 0, null, sequence, generation);
        }

        private static PacketFrame blockBreak(
                long timeMs, ReplayActor actor, BlockPos pos, int progress,
                long sequence, int generation) {
            return new PacketFrame(timeMs, actor, false, null, null, null, pos,
                    progress, null, sequence, generation);
        }

        private static PacketFrame playerState(
                long timeMs, ReplayActor actor, JsonObject state, int generation) {
            // State frames get sequence Long.MAX_VALUE, so any ordering by sequence puts them
            // after every stream record.
            return new PacketFrame(timeMs, actor, false, null, null, null, null,
                    0, state, Long.MAX_VALUE, generation);
        }

        /**
         * Only the time is shifted; sequence and generation stay the same.
         */
        private PacketFrame withOffset(long offsetMs) {
            return new PacketFrame(timeMs + offsetMs, actor, clientbound, data,
                    dimension, dimensionPosition, blockPos, blockProgress,
                    playerState, sequence, generation);
        }
    }

    /**
     * Recorded coordinates and rotation carried by dimension records.
     */
    record Position(double x, double y, double z, float yaw, float pitch) {
    }

    /** Accepts packets produced by the shared server game logic and deliberately discards them. */
    private static final class DiscardingConnection extends Connection {
        /**
         * The connection exists only to satisfy the listener's constructor; its send method does
         * nothing.
         */
        private DiscardingConnection() {
            super(PacketFlow.SERVERBOUND);
        }

        @Override
        @SuppressWarnings("EmptyMethod")
        public void send(@NonNull Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
        }
    }
}
