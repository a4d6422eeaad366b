/*
 * Plays back a recorded match for one spectating player. It replays one recorded actor's packet
 * frames, block changes and match events against the live server, in step with wall-clock time.
 * loadMatchState reads the archive manifest into per-player tracks, status and dimension
 * timelines, goal and death markers, and a board state. It must run before any seek or event
 * handling, because both read the board. tick advances the replay clock and applies due events and
 * frames in order; seekTo instead jumps to a checkpoint and sets a catch-up target, so the next
 * ticks run frames up to that target while a SeekAccumulator gathers world state that
 * finishCatchUp sends in one batch. Recorded entity ids and UUIDs are remapped to live ones
 * through shared maps, and only the viewed actor is kept on the spectator's client.
 */
package com.calberia.draftout.server.replay;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.LockoutTeam;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.match.MatchType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityPositionSyncPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

import oshi.util.tuples.Pair;

/**
 * Holds all playback state for one spectator. Fields marked volatile are written by the tick and
 * seek paths and published so that readers on other threads see the latest value; the plain maps,
 * counters and flags are changed only by the methods of this class.
 */
final class ReplaySession {
    /**
     * Number of ticks between forced moves of the spectator onto the followed actor, so the area
     * around the actor stays loaded; at the usual 20 ticks per second this is about once a second.
     */
    private static final int FOLLOW_CHUNK_SYNC_INTERVAL_TICKS = 20;
    private final ReplayPlayback owner;
    private final ReplayArchive archive;
    final MinecraftServer server;
    /**
     * Every loaded actor of the recording; all but viewingActor are removed from the spectator's
     * client and reported as hidden by isHiddenActor.
     */
    final List<ReplayPlayback.ReplayActor> actors;
    /**
     * Frames of the track now being viewed, replaced by seekTo when the viewed player changes;
     * nextFrame indexes into this list, and the tick loop expects it to be ordered by time.
     */
    private List<ReplayPlayback.PacketFrame> frames;
    /**
     * The actor whose track drives playback; selectedPlayerUuid and most per-frame checks compare
     * against it by identity.
     */
    volatile ReplayPlayback.ReplayActor viewingActor;
    final ServerPlayer spectatorPlayer;
    private final ProtocolInfo<ClientGamePacketListener> clientboundProtocol;
    private final RegistryOps<JsonElement> itemOps;
    /**
     * Manifest order of players; the index of a UUID here is the player index stored in goal and
     * death markers.
     */
    final List<UUID> playerIds = new ArrayList<>();
    private final Map<UUID, Long> initialGenerationOffsets;
    final Map<UUID, String> playerNames = new HashMap<>();
    final Map<UUID, String> playerHeadSkins = new HashMap<>();
    private final Map<UUID, PlayerTrack> playerTracks = new HashMap<>();
    private final Map<UUID, List<ReplayPlaybackStatusPoint>> playerStatusTimelines = new HashMap<>();
    private final List<ReplayEvent> events = new ArrayList<>();
    /**
     * Goal index to its completion; when several goal_completed events name the same index, the
     * last one in time order wins.
     */
    final Map<Integer, ReplayPlayback.ReplayGoalCompletion> goalCompletions = new HashMap<>();
    volatile ReplayPlayback.ReplayBoardState boardState;
    /**
     * Next live id handed to an unseen recorded entity id. It counts down, so the first remap gets
     * 1_000_000_000 and the next 999_999_999; seekTo restarts it at 1_500_000_000.
     */
    private int nextEntityId = 1_000_000_000;
    /**
     * Recorded entity id to live entity id, filled with each actor's recorded id at construction
     * and grown lazily by remapEntityId.
     */
    private final Map<Integer, Integer> entityIds = new HashMap<>();
    /**
     * Recorded UUID to live UUID; actors map to their live players, and other entities get a
     * name-based UUID derived in remapEntityUuid.
     */
    private final Map<UUID, UUID> entityUuids = new HashMap<>();
    /**
     * Replay clock in nanoseconds from the start of the recording; the rest of the session divides
     * it by 1_000_000 to compare with frame and event times in milliseconds.
     */
    volatile long elapsedNanos;
    /**
     * System.nanoTime of the last tick; zero means no tick has run yet, which makes the first
     * delta zero.
     */
    volatile long lastTickNanos;
    /**
     * Health and air of the viewed actor as recorded. freezeSpectatorVitals copies them onto the
     * spectator, and 300 is used for air whenever a keyframe carries none.
     */
    volatile float recordedHealth;
    volatile int recordedAir = 300;
    volatile boolean clientPaused;
    volatile boolean playbackPaused;
    /**
     * When true, teleportWhileFollowing periodically moves the spectator onto the actor, and seeks
     * snap the camera to the checkpoint.
     */
    volatile boolean followCamera = true;
    private int followChunkSyncTicks;
    /**
     * Set once every frame and event has run and the clock has reached the end; tick does nothing
     * more until a seek clears it.
     */
    private boolean finishedReplay;
    private int nextFrame;
    /**
     * Catch-up target in milliseconds; -1 means normal playback, while any value of zero or more
     * makes tick run all frames up to it in catch-up mode.
     */
    private volatile long catchUpTargetMs = -1L;
    /**
     * Whether finishCatchUp should move the spectator onto the actor even if both are already in
     * the same level.
     */
    private boolean moveSpectatorAfterCatchup;
    /**
     * A seek asked for while a catch-up runs; it is held here and started by applyPendingSeek once
     * the catch-up finishes, so only the latest request survives.
     */
    private PendingSeek pendingSeek;
    /**
     * Collects world state during catch-up; it is non-null only between seekTo and finishCatchUp.
     */
    private SeekAccumulator seekAccumulator;
    /**
     * Last dimension and position the viewed actor reached at or before the seek target, so
     * finishCatchUp can place the actor there.
     */
    private String catchUpTargetDimension;
    private ReplayPlayback.Position catchUpTargetPosition;
    /**
     * End-credits tracking. Long.MAX_VALUE means not seen: winGameSeenAtMs is when the win-game
     * event arrived, and endCreditsRespawnMs is the first dimension or keyframe frame after it.
     */
    private boolean actorSawEndCredits;
    private long endCreditsRespawnMs = Long.MAX_VALUE;
    private long winGameSeenAtMs = Long.MAX_VALUE;
    /**
     * Boss bar ids the spectator has been sent and not yet told to remove, so finishCatchUp can
     * remove those absent at the seek target.
     */
    private final Set<UUID> activeBossBars = new HashSet<>();
    /**
     * actorOnClient records whether the viewed actor is spawned on the spectator's client;
     * position, swing and equipment packets are sent only while it is true.
     */
    private boolean actorIsDead, actorPaused, actorNeedsRespawnTeleport, actorOnClient;
    /**
     * Live id of the entity carrying the viewed actor, or null. While it is set,
     * sendPrimaryActorPosition sends nothing.
     */
    private Integer actorVehicleId;
    /**
     * Set while tick waits for the spectator's chunk to load.
     */
    private boolean loadingChunk;
    /**
     * Equipment last sent to the spectator for the viewed actor, used to send only slots that
     * changed.
     */
    private final Map<EquipmentSlot, ItemStack> lastSentEquipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Index of the next event in events that tick has not yet applied.
     */
    private int nextReplayEvent;
    /**
     * Live ids of entities spawned on the spectator by replayed packets or by a catch-up, so
     * restoreWorldOverlay can remove them all on the next seek.
     */
    private final Set<Integer> replayWorldEntities = new HashSet<>();
    /**
     * Positions with a block-breaking animation shown to the spectator; each is cleared with
     * progress -1 on seek.
     */
    private final Set<BlockPos> activeBlockBreaks = new HashSet<>();

    /**
     * Effect to its timed instance. A LinkedHashMap keeps effects in the order they were first
     * added, which is the order published to displayedEffects.
     */
    private final Map<Holder<MobEffect>, TimedMobEffect> displayedEffectMap = new LinkedHashMap<>();
    /**
     * Immutable snapshot of displayedEffectMap, replaced as a whole by publishDisplayedEffects so
     * readers never see a half-updated list.
     */
    private volatile List<TimedMobEffect> displayedEffects = List.of();
    volatile List<ReplayPlayback.ReplayGoalMarker> goalCompletionMarkers = List.of();
    volatile List<ReplayPlayback.ReplayDeathMarker> deathMarkers = List.of();
    private final Map<UUID, List<ReplayPlayback.ReplayDimensionSegment>> dimensionTimelines = new HashMap<>();
    /**
     * Dimension segments of the viewed player, swapped with the viewed track.
     */
    private volatile List<ReplayPlayback.ReplayDimensionSegment> dimensionSegments = List.of();
    /**
     * Block states over time for the viewed track; replaced in loadMatchState and seekTo.
     */
    private ReplayBlockData.Timeline blockTimeline;

    /**
     * Index of the first block change in blockTimeline not yet applied.
     */
    private int nextBlockChange;
    /**
     * Live block state seen at a position the first time the replay touched it, used to restore
     * the world when a seek goes back before that position changed.
     */
    private final Map<ReplayBlockData.BlockKey, BlockState> seedBlocks = new HashMap<>();
    /**
     * Block states the timeline says should currently be in the world.
     */
    private final Map<ReplayBlockData.BlockKey, BlockState> appliedBlocks = new HashMap<>();
    /**
     * Block states still to be written, kept until the chunk holding them is loaded.
     */
    private final Map<ReplayBlockData.BlockKey, BlockState> pendingBlockStates = new HashMap<>();

    /**
     * Recorded UUID of the viewed actor; it changes whenever seekTo switches to another player's
     * track.
     */
    public UUID selectedPlayerUuid() {
        return viewingActor.recordedUuid;
    }

    /**
     * Wires the session to the selected player's frames and the shared actor list. Board state,
     * events and the other players' tracks stay empty until loadMatchState runs.
     */
    public ReplaySession(ReplayPlayback owner,
                         MinecraftServer server,
                         ReplayPlayback.LoadedPlayer selected,
                         List<ReplayPlayback.ReplayActor> actors,
                         ServerPlayer player,
                         ProtocolInfo<ClientGamePacketListener> clientboundProtocol,
                         ReplayArchive archive,
                         Map<UUID, Long> initialGenerationOffsets) {
        this.owner = owner;
        this.server = server;
        this.actors = actors;
        this.frames = selected.frames();
        this.viewingActor = selected.actor();
        this.spectatorPlayer = player;
        this.clientboundProtocol = clientboundProtocol;
        this.archive = archive;
        // The offsets are copied into an immutable map, so later changes to the caller's map do
        // not affect the session.
        this.initialGenerationOffsets = Map.copyOf(initialGenerationOffsets);
        // The selected player's initial keyframe must carry a health value; air is optional.
        this.recordedHealth = selected.initialKeyframe().get("health").getAsFloat();
        this.recordedAir = selected.initialKeyframe().has("air") ? selected.initialKeyframe().get("air").getAsInt() : 300;
        // Registry-aware JsonOps used to parse items and mob effects from keyframe JSON.
        this.itemOps = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        // Starts empty; loadMatchState replaces it with the selected player's block timeline.
        this.blockTimeline = ReplayBlockData.Timeline.empty();
        for (ReplayPlayback.ReplayActor actor : actors) {
            // Each actor's recorded entity id and UUID map to its live player, so replayed packets
            // that name an actor reach the live one.
            this.entityIds.put(actor.recordedEntityId, actor.player.getId());
            this.entityUuids.put(actor.recordedUuid, actor.player.getUUID());
        }
        // Active effects start from the initial keyframe, timed from the selected player's
        // generation offset, or 0 when there is none.
        resetDisplayedEffects(selected.initialKeyframe(), initialGenerationOffsets.getOrDefault(selected.actor().recordedUuid, 0L));
    }

    /**
     * Builds all match-wide data from the manifest and every player's recording. It throws
     * IOException if a player has no head skin or no board event exists.
     */
    public void loadMatchState(ReplayPlayback.LoadedPlayer selected) throws IOException {
        JsonObject manifest = this.archive.manifest();
        Map<UUID, LockoutTeam> playerTeamMap = new HashMap<>();
        List<LockoutTeam> teams = new ArrayList<>();
        for (JsonElement value : manifest.getAsJsonArray("players")) {
            JsonObject player = value.getAsJsonObject();
            UUID uuid = UUID.fromString(player.get("uuid").getAsString());
            this.playerIds.add(uuid);
            this.playerNames.put(uuid, player.get("username").getAsString());
            JsonElement headSkin = player.get("headSkin");
            // A head skin that is missing, JSON null or empty rejects the whole replay.
            if (headSkin == null || headSkin.isJsonNull() || headSkin.getAsString().isEmpty()) {
                throw new IOException("Replay player is missing its 8x8 head texture: " + uuid);
            }
            this.playerHeadSkins.put(uuid, headSkin.getAsString());
            // Each player forms a single-member team named after its username, with colour
            // 0x55FFFF when the manifest has no colour.
            LockoutTeam team = new LockoutTeam(List.of(player.get("username").getAsString()), Utility.isJsonNull(player.get("color")) ? 0x55FFFF : player.get("color").getAsInt());
            teams.add(team);
            playerTeamMap.put(uuid, team);
        }

        JsonObject initialKeyframe = selected.initialKeyframe();
        this.actorIsDead = initialKeyframe.get("health").getAsFloat() <= 0.0F;
        this.actorPaused = initialKeyframe.has("paused") && initialKeyframe.get("paused").getAsBoolean();

        // Loads each player's frames, checkpoints and block timeline, and removes each actor from
        // the spectator's client so none is shown until a seek or keyframe adds it back.
        for (UUID playerId : this.playerIds) {
            ReplayPlayback.LoadedPlayer loaded = ReplayPlayback.loadPlayer(this.server, this.archive, playerId, this.initialGenerationOffsets, this.actors);
            removeActorFromClient(loaded.actor());
            this.playerTracks.put(playerId, createTrack(loaded, manifest));
        }
        // The viewed player's block timeline is taken from its freshly built track.
        this.blockTimeline = this.playerTracks.get(selectedPlayerUuid()).blockTimeline;

        LockoutBoard board = null;
        // Board events build the board, with a later board event replacing an earlier one; every
        // other event type is kept for playback.
        for (JsonElement value : manifest.getAsJsonArray("events")) {
            JsonObject event = value.getAsJsonObject();
            String type = event.get("type").getAsString();
            JsonObject data = event.getAsJsonObject("data");
            long timeMs = event.get("timeMs").getAsLong();
            switch (type) {
                case "board" -> {
                    List<Pair<String, String>> goals = new ArrayList<>();
                    for (JsonElement goalValue : data.getAsJsonArray("board")) {
                        JsonObject goal = goalValue.getAsJsonObject();
                        goals.add(new Pair<>(goal.get("id").getAsString(), goal.get("data").getAsString()));
                    }
                    board = new LockoutBoard(goals);
                }
                default -> this.events.add(new ReplayEvent(timeMs, type, data));
            }
        }
        if (board == null) throw new IOException("Replay has no board events.");

        // Events must be in time order, because setEventsAt and tick walk them by index and
        // finishReplayIfComplete takes the last one as the end time.
        this.events.sort(Comparator.comparingLong(ReplayEvent::timeMs));
        // Both builders read the sorted events and the tracks loaded above, so they must run after
        // both.
        buildPlayerStatusTimelines();
        buildDeathMarkers(playerTeamMap);
        this.goalCompletions.clear();
        // Rebuilds the completion map; a second completion of the same goal index overwrites the
        // first.
        for (ReplayEvent event : this.events) {
            if (!"goal_completed".equals(event.type)) continue;
            int goalIndex = event.data.get("goalIndex").getAsInt();
            UUID completedBy = UUID.fromString(event.data.get("completedByUuid").getAsString());
            LockoutTeam team = playerTeamMap.get(completedBy);
            this.goalCompletions.put(goalIndex, new ReplayPlayback.ReplayGoalCompletion(goalIndex, event.timeMs, completedBy, this.playerNames.getOrDefault(completedBy, completedBy.toString()), team.getColor()));
        }
        // One marker per goal completion. The player index comes from playerIds.indexOf and is -1
        // for a UUID missing from the manifest.
        this.goalCompletionMarkers = this.events.stream()
                .filter(event -> "goal_completed".equals(event.type))
                .map(event -> {
                    UUID completedBy = UUID.fromString(event.data.get("completedByUuid").getAsString());
                    LockoutTeam team = playerTeamMap.get(completedBy);
                    return new ReplayPlayback.ReplayGoalMarker(event.timeMs, team.getColor(), this.playerIds.indexOf(completedBy), event.data.get("goalIndex").getAsInt());
                })
                .toList();
        // The dimension timelines span the full duration, which depends on the sorted events, so
        // they are built last.
        buildDimensionTimelines();
        this.dimensionSegments = this.dimensionTimelines.getOrDefault(selectedPlayerUuid(), List.of());
        MatchType.GameMode gameMode = MatchType.GameMode.match(manifest.get("gameMode").getAsString());
        this.boardState = new ReplayPlayback.ReplayBoardState(this.owner, board, teams, playerTeamMap, gameMode);
    }

    /**
     * Adds a death marker at each alive-to-dead change in every player's frames. For example,
     * health values 20, 0, 0, 20, 0 give markers at the second and fifth frames only.
     */
    private void buildDeathMarkers(Map<UUID, LockoutTeam> playerTeamMap) {
        List<ReplayPlayback.ReplayDeathMarker> markers = new ArrayList<>();
        for (int playerIndex = 0; playerIndex < this.playerIds.size(); playerIndex++) {
            UUID playerUuid = this.playerIds.get(playerIndex);
            PlayerTrack track = this.playerTracks.get(playerUuid);
            LockoutTeam team = playerTeamMap.get(playerUuid);
            if (track == null || team == null) {
                continue;
            }
            // Starting from the initial keyframe means a player already dead at the start gets no
            // marker for its first zero health.
            boolean dead = track.initialKeyframe.get("health").getAsFloat() <= 0.0F;
            for (ReplayPlayback.PacketFrame frame : track.frames) {
                // Frames without a health value leave the alive or dead state unchanged.
                if (frame.playerState() == null || !frame.playerState().has("health")) {
                    continue;
                }
                boolean nowDead = frame.playerState().get("health").getAsFloat() <= 0.0F;
                if (!dead && nowDead) {
                    markers.add(new ReplayPlayback.ReplayDeathMarker(frame.timeMs(), team.getColor(), playerIndex));
                }
                dead = nowDead;
            }
        }
        // Markers from all players are merged into one list in time order.
        markers.sort(Comparator.comparingLong(ReplayPlayback.ReplayDeathMarker::timeMs));
        this.deathMarkers = List.copyOf(markers);
    }

    List<ReplayPlayback.ReplayDimensionSegment> getDimensionSegments() {
        return this.dimensionSegments;
    }

    private record DimensionChange(long timeMs, String dimension) {
    }

    /**
     * Builds, for each player, non-overlapping segments covering 0 to the replay duration, each
     * naming the dimension the player was in.
     */
    private void buildDimensionTimelines() {
        this.dimensionTimelines.clear();
        // The duration is the later of the player's last frame and the match's last event, so
        // every timeline reaches the end of the replay.
        long eventEnd = this.events.isEmpty() ? 0L : this.events.getLast().timeMs();
        for (UUID playerUuid : this.playerIds) {
            PlayerTrack track = this.playerTracks.get(playerUuid);
            if (track == null) {
                continue;
            }
            long packetEnd = track.frames.isEmpty() ? 0L : track.frames.getLast().timeMs();
            long duration = Math.max(packetEnd, eventEnd);
            // The first segment starts at the player's initial generation offset.
            String initialDimension = track.initialKeyframe.has("dimension")
                    ? track.initialKeyframe.get("dimension").getAsString()
                    : "minecraft:overworld";
            long startOffset = this.initialGenerationOffsets.getOrDefault(playerUuid, 0L);

            List<DimensionChange> changes = new ArrayList<>();
            changes.add(new DimensionChange(startOffset, initialDimension));
            // Dimension frames and keyframes that carry a dimension both count as changes; a
            // keyframe whose dimension cannot be read as a string is skipped.
            for (ReplayPlayback.PacketFrame frame : track.frames) {
                if (frame.dimension() != null) {
                    changes.add(new DimensionChange(frame.timeMs(), frame.dimension()));
                } else if (frame.playerState() != null && frame.playerState().has("dimension")) {
                    try {
                        changes.add(new DimensionChange(frame.timeMs(), frame.playerState().get("dimension").getAsString()));
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            changes.sort(Comparator.comparingLong(DimensionChange::timeMs));

            List<ReplayPlayback.ReplayDimensionSegment> segments = new ArrayList<>();
            String current = null;
            long currentStart = 0L;
            // Runs of the same dimension merge. For example, overworld at 0, nether at 4000,
            // nether again at 7000 and duration 10000 give the segments overworld 0 to 4000 and
            // nether 4000 to 10000; each time is first clamped to 0 through the duration.
            for (DimensionChange change : changes) {
                long at = Math.clamp(change.timeMs(), 0L, duration);
                if (current == null) {
                    current = change.dimension();
                    currentStart = at;
                } else if (!current.equals(change.dimension())) {
                    // A change at the same clamped time as the current start produces no
                    // zero-length segment, and the new dimension simply takes over.
                    if (at > currentStart) {
                        segments.add(new ReplayPlayback.ReplayDimensionSegment(currentStart, at, current));
                    }
                    current = change.dimension();
                    currentStart = at;
                }
            }
            // Closes the open segment at the duration unless it would be empty.
            if (current != null && currentStart < duration) {
                segments.add(new ReplayPlayback.ReplayDimensionSegment(currentStart, duration, current));
            }
            // If every change collapsed to zero length, such as all changes clamping to the
            // duration, one segment spanning the whole replay is kept with the last dimension.
            if (segments.isEmpty() && current != null) {
                segments.add(new ReplayPlayback.ReplayDimensionSegment(0L, duration, current));
            }
            this.dimensionTimelines.put(playerUuid, List.copyOf(segments));
        }
    }

    /**
     * Bundles a loaded player with checkpoints and a block timeline read from its generations;
     * both reads can throw IOException.
     */
    private PlayerTrack createTrack(ReplayPlayback.LoadedPlayer loaded,
                                    JsonObject manifest) throws IOException {
        UUID playerUuid = loaded.actor().recordedUuid;
        return new PlayerTrack(loaded.actor(), loaded.frames(), loaded.initialKeyframe(),
                readTrackCheckpoints(playerUuid, loaded.frames(), manifest),
                readTrackBlockTimeline(manifest, playerUuid));
    }

    /**
     * Builds each player's dead and disconnected timeline from health values in keyframes and
     * frames plus connection events. A null field in a change means the value carries over.
     */
    private void buildPlayerStatusTimelines() {
        this.playerStatusTimelines.clear();
        for (UUID playerUuid : this.playerIds) {
            List<ReplayPlaybackStatusChange> changes = new ArrayList<>();
            PlayerTrack track = this.playerTracks.get(playerUuid);
            if (track != null) {
                JsonObject initialState = track.initialKeyframe;
                // The first point sits at the player's generation offset, with dead taken from the
                // initial keyframe.
                changes.add(new ReplayPlaybackStatusChange(this.initialGenerationOffsets.getOrDefault(playerUuid, 0L),
                        initialState.get("health").getAsFloat() <= 0, null));
                for (ReplayPlayback.PacketFrame frame : track.frames) {
                    if (frame.playerState() != null && frame.playerState().has("health")) {
                        changes.add(new ReplayPlaybackStatusChange(frame.timeMs(), frame.playerState().get("health").getAsFloat() <= 0, null));
                    }
                }
            }
            // Only events whose playerUuid matches this player affect its connection state.
            for (ReplayEvent event : this.events) {
                if (!event.data.has("playerUuid") || !playerUuid.toString().equals(event.data.get("playerUuid").getAsString())) {
                    continue;
                }
                switch (event.type) {
                    case "player_disconnected" -> changes.add(new ReplayPlaybackStatusChange(event.timeMs, null, true));
                    case "player_reconnected" -> changes.add(new ReplayPlaybackStatusChange(event.timeMs, null, false));
                    default -> {
                    }
                }
            }
            // The sort is stable, so at equal times health entries, which were added first, come
            // before connection events.
            changes.sort(Comparator.comparingLong(ReplayPlaybackStatusChange::timeMs));
            List<ReplayPlaybackStatusPoint> timeline = getReplayPlaybackStatusPoints(changes);
            this.playerStatusTimelines.put(playerUuid, timeline);
        }
    }

    /**
     * Folds the changes into full points, carrying each field forward while it is null. For
     * example, (0, alive, null), (5000, null, disconnected), (9000, dead, null) give (0, alive,
     * connected), (5000, alive, disconnected), (9000, dead, disconnected).
     */
    private static @NonNull List<ReplayPlaybackStatusPoint> getReplayPlaybackStatusPoints(List<ReplayPlaybackStatusChange> changes) {
        boolean dead = false;
        boolean disconnected = false;
        List<ReplayPlaybackStatusPoint> timeline = new ArrayList<>();
        for (ReplayPlaybackStatusChange change : changes) {
            if (change.dead != null) dead = change.dead;
            if (change.disconnected != null) disconnected = change.disconnected;
            timeline.add(new ReplayPlaybackStatusPoint(change.timeMs, dead, disconnected));
        }
        return timeline;
    }

    /**
     * Finds the last point at or before timeMs by binary search. With points at 0, 5000 and 9000,
     * a time of 7000 selects the point at 5000; a time before the first point, or a player with no
     * timeline, reads as alive and connected.
     */
    public ReplayPlayback.ReplayPlaybackStatus playerStatusAt(UUID playerUuid, long timeMs) {
        List<ReplayPlaybackStatusPoint> timeline = this.playerStatusTimelines.get(playerUuid);
        if (timeline == null || timeline.isEmpty()) return new ReplayPlayback.ReplayPlaybackStatus(false, false);

        int low = 0;
        int high = timeline.size() - 1;
        int result = -1;
        while (low <= high) {
            // The unsigned shift halves low + high without going negative if the sum overflows.
            int middle = (low + high) >>> 1;
            if (timeline.get(middle).timeMs() <= timeMs) {
                result = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        if (result < 0) return new ReplayPlayback.ReplayPlaybackStatus(false, false);
        ReplayPlaybackStatusPoint point = timeline.get(result);
        return new ReplayPlayback.ReplayPlaybackStatus(point.dead(), point.disconnected());
    }

    /**
     * Returns the sole entry of the keyframe's players array and throws IOException for any other
     * count; the uuid is used only in the message.
     */
    private JsonObject findPlayerKeyframe(JsonObject keyframe, UUID uuid) throws IOException {
        JsonArray players = keyframe.getAsJsonArray("players");
        if (players.size() == 1) return players.get(0).getAsJsonObject();
        throw new IOException("Replay keyframe has no player " + uuid);
    }

    /**
     * Reads every keyframe of each generation into a checkpoint holding its absolute time, its
     * player state and the index of the first frame that catch-up should run from it.
     */
    private List<ReplayCheckpoint> readTrackCheckpoints(UUID playerUuid,
                                                        List<ReplayPlayback.PacketFrame> trackFrames,
                                                        JsonObject manifest) throws IOException {
        List<ReplayCheckpoint> checkpoints = new ArrayList<>();
        // The search index carries across keyframes and generations, so each frame is passed over
        // at most once; this relies on frames being ordered by generation and then sequence.
        int packetSearchIndex = 0;
        for (ReplayArchive.Generation replayGeneration : this.archive.generations(playerUuid)) {
            int generation = replayGeneration.number();
            // Keyframe times are relative to their generation, and this offset turns them into
            // replay time.
            long offsetMs = ReplayPlayback.generationOffset(manifest, playerUuid, generation);
            try (BufferedReader reader = ReplayPlayback.gzipReader(replayGeneration, 2)) {
                try {
                    String line;
                    // Each line of the stream is one keyframe as a JSON object.
                    while ((line = reader.readLine()) != null) {
                        JsonObject keyframe = JsonParser.parseString(line).getAsJsonObject();
                        JsonObject player = findPlayerKeyframe(keyframe, playerUuid);
                        long sequence = keyframe.get("packetSequence").getAsLong();
                        long keyframeTimeMs = keyframe.get("timeMs").getAsLong();
                        // Skips frames that come before the keyframe. For a keyframe of generation
                        // 2 at sequence 40, all generation 1 frames, all generation 2 state frames
                        // and generation 2 packets below sequence 40 are passed, stopping at the
                        // first later-generation frame or generation 2 packet at sequence 40 or
                        // above.
                        while (packetSearchIndex < trackFrames.size()) {
                            ReplayPlayback.PacketFrame frame = trackFrames.get(packetSearchIndex);
                            if (frame.generation() > generation
                                    || frame.generation() == generation
                                    && frame.playerState() == null
                                    && frame.sequence() >= sequence) break;
                            packetSearchIndex++;
                        }
                        int frameIndex = packetSearchIndex;
                        checkpoints.add(new ReplayCheckpoint(offsetMs + keyframeTimeMs, frameIndex, player));
                    }
                } catch (EOFException ignored) {
                }
            }
        }
        // Sorting by absolute time lets seekTo pick the latest checkpoint at or before a target.
        checkpoints.sort(Comparator.comparingLong(ReplayCheckpoint::timeMs));
        return checkpoints;
    }

    /**
     * Joins each generation's block data into one timeline, shifting each part by its generation
     * offset.
     */
    private ReplayBlockData.Timeline readTrackBlockTimeline(JsonObject manifest, UUID playerUuid)
            throws IOException {
        ReplayBlockData.Timeline timeline = ReplayBlockData.Timeline.empty();
        for (ReplayArchive.Generation replayGeneration : this.archive.generations(playerUuid)) {
            ReplayBlockData.Timeline part = ReplayBlockData.read(replayGeneration.file(4));
            int generation = replayGeneration.number();
            timeline = timeline.append(part, ReplayPlayback.generationOffset(manifest, playerUuid, generation));
        }
        return timeline;
    }

    /**
     * Starts a seek of playerUuid's track to targetMs. The nearest earlier checkpoint is restored
     * at once, and tick then runs the frames from there to the target in catch-up mode. If a
     * catch-up is already running, the request is only queued.
     */
    public void seekTo(UUID playerUuid, long targetMs, boolean moveSpectatorAfterCatchup) {
        PlayerTrack track = this.playerTracks.get(playerUuid);
        if (track == null) return;
        // During a catch-up the new request is queued rather than started. A request for the same
        // player and the running target only merges the camera flag and drops any queued seek.
        if (this.catchUpTargetMs >= 0L) {
            if (playerUuid.equals(selectedPlayerUuid()) && targetMs == this.catchUpTargetMs) {
                // A repeated seek to the running target only merges the camera request.
                this.pendingSeek = null;
                this.moveSpectatorAfterCatchup |= moveSpectatorAfterCatchup;
            } else this.pendingSeek = new PendingSeek(playerUuid, targetMs, moveSpectatorAfterCatchup);
            return;
        }
        // Picks the latest checkpoint at or before the target. Without one it falls back to time
        // 0, frame 0 and the initial keyframe, so catch-up runs from the very first frame.
        ReplayCheckpoint checkpoint = track.checkpoints.stream()
                .filter(value -> value.timeMs <= targetMs)
                .max(Comparator.comparingLong(ReplayCheckpoint::timeMs))
                .orElse(new ReplayCheckpoint(0L, 0, track.initialKeyframe));

        // Entering catch-up mode; a negative target is clamped to 0.
        this.catchUpTargetMs = Math.max(0L, targetMs);
        this.viewingActor = track.actor;
        // Removes the entities and block-break animations the spectator was shown by replay
        // packets before switching to the new state.
        restoreWorldOverlay();
        // Only the selected actor stays on the spectator's client.
        for (ReplayPlayback.ReplayActor actor : this.actors) {
            if (actor != this.viewingActor) removeActorFromClient(actor);
        }
        this.frames = track.frames;
        this.blockTimeline = track.blockTimeline;
        this.nextFrame = checkpoint.frameIndex;
        // Blocks jump straight to their state at the target; catch-up frames do not replay block
        // changes, because tick skips applyBlockChangesThrough while catching up.
        applyBlockState(targetMs);
        // Rebuilds goal completions and the event index for the target and returns whether the
        // viewed player is connected then.
        boolean primaryActorVisible = setEventsAt(targetMs);
        // Before the player's first generation starts, the actor is not shown.
        if (targetMs < this.initialGenerationOffsets.getOrDefault(playerUuid, 0L)) primaryActorVisible = false;
        // End-credits state is cleared here and rebuilt by seedTargetDimension and finishCatchUp
        // for the new target.
        this.actorNeedsRespawnTeleport = false;
        this.actorSawEndCredits = false;
        this.endCreditsRespawnMs = Long.MAX_VALUE;
        this.winGameSeenAtMs = Long.MAX_VALUE;
        this.viewingActor.forceNextRecordedPosition = false;
        // Entity mappings start fresh except for the viewed actor. New entities get ids counting
        // down from 1_500_000_000, apart from those handed out before the seek.
        this.entityIds.clear();
        this.entityUuids.clear();
        this.nextEntityId = 1_500_000_000;
        this.entityIds.put(this.viewingActor.recordedEntityId, this.viewingActor.player.getId());
        this.entityUuids.put(this.viewingActor.recordedUuid, this.viewingActor.player.getUUID());
        // The vehicle is cleared; finishCatchUp restores it from the passengers seen during
        // catch-up.
        this.actorVehicleId = null;
        JsonObject keyframe = checkpoint.playerState;
        // Effects restart from the checkpoint keyframe, timed from the checkpoint's time rather
        // than the target.
        resetDisplayedEffects(keyframe, checkpoint.timeMs);
        this.recordedHealth = keyframe.get("health").getAsFloat();
        this.recordedAir = keyframe.has("air") ? keyframe.get("air").getAsInt() : 300;
        this.dimensionSegments = this.dimensionTimelines.getOrDefault(playerUuid, List.of());
        // The chosen keyframe must carry health, dimension and position; the code reads them
        // without checks.
        String initialDimension = keyframe.get("dimension").getAsString();
        this.viewingActor.recordedDimension = initialDimension;
        JsonObject position = keyframe.getAsJsonObject("position");
        // The catch-up target starts at the checkpoint location; seedTargetDimension and catch-up
        // frames move it forward to the last location before the target.
        this.catchUpTargetDimension = initialDimension;
        this.catchUpTargetPosition = new ReplayPlayback.Position(position.get("x").getAsDouble(),
                position.get("y").getAsDouble(), position.get("z").getAsDouble(),
                position.get("yaw").getAsFloat(), position.get("pitch").getAsFloat());

        // Always reset the actor at its rewind checkpoint, even if its dimension
        // has not changed.
        ServerLevel initialLevel = null;
        try {
            // If the recorded level cannot be resolved, the IOException is logged, and the actor's
            // position and state are left as they were while the seek continues.
            initialLevel = ReplayPlayback.getRecordedLevel(this.server, initialDimension);
            // Within the same level a snap is enough; otherwise teleport across levels.
            if (this.viewingActor.player.level() == initialLevel) {
                this.viewingActor.player.absSnapTo(position.get("x").getAsDouble(),
                        position.get("y").getAsDouble(), position.get("z").getAsDouble(),
                        position.get("yaw").getAsFloat(), position.get("pitch").getAsFloat());
            } else {
                this.viewingActor.player.teleportTo(initialLevel,
                        position.get("x").getAsDouble(), position.get("y").getAsDouble(),
                        position.get("z").getAsDouble(), Set.of(), position.get("yaw").getAsFloat(),
                        position.get("pitch").getAsFloat(), true);
            }
            ReplayPlayback.setPlayerState(this.viewingActor.player, keyframe, this.itemOps);
            ReplayPlayback.applyActorPose(this.viewingActor.player, keyframe);
            this.actorIsDead = keyframe.get("health").getAsFloat() <= 0.0f;
            this.actorPaused = keyframe.has("paused") && keyframe.get("paused").getAsBoolean();
            this.viewingActor.listener.resetPosition();
        } catch (IOException exception) {
            Lockout.error("Could not reset replay actor", exception);
        }
        // Weather and time from the keyframe are applied only when the spectator is already in the
        // actor's level.
        if (initialLevel != null && this.spectatorPlayer.level() == initialLevel) {
            ReplayPlayback.applyEnvironmentState(this.server, initialLevel, this.spectatorPlayer, keyframe);
        }
        this.viewingActor.player.setInvisible(false);
        // A visible actor is respawned on the client with its reset state; an invisible one is
        // removed if it is shown.
        if (primaryActorVisible) readdActor(this.viewingActor);
        else if (this.actorOnClient) removeActorFromClient(this.viewingActor);
        if (primaryActorVisible && this.followCamera) moveToSeekCheckpoint();
        // The clock moves to the target, so a 90_000 ms target sets 90_000_000_000 ns; catch-up
        // itself reads catchUpTargetMs, not this value.
        this.elapsedNanos = Math.max(0L, targetMs) * 1_000_000L;
        this.finishedReplay = false;
        // seedBossEvents must run before seedTargetDimension, which reads the win-game time it
        // stores in the new accumulator.
        this.seekAccumulator = new SeekAccumulator();
        seedBossEvents(this.seekAccumulator, targetMs);
        seedTargetDimension(targetMs);
        this.moveSpectatorAfterCatchup = moveSpectatorAfterCatchup;
        // Resetting the tick time keeps the first delta after the seek small.
        this.lastTickNanos = System.nanoTime();
    }

    /**
     * Seeks relative to the most recent target. With no queued seek and no catch-up, an elapsed
     * 30_500 ms and a delta of -10_000 target 20_500; the result is clamped to 0 through the
     * duration.
     */
    void requestSeekBy(long deltaMs) {
        UUID playerUuid = this.pendingSeek == null ? selectedPlayerUuid() : this.pendingSeek.playerUuid;
        // The base is the queued seek's target, else the running catch-up target, else the current
        // clock, so repeated steps add up even before a catch-up finishes.
        long baseMs = this.pendingSeek != null ? this.pendingSeek.targetMs : this.catchUpTargetMs >= 0L ? this.catchUpTargetMs : elapsedNanos / 1_000_000L;
        long targetMs = Math.clamp(baseMs + deltaMs, 0L, durationMs());
        seekTo(playerUuid, targetMs, true);
    }

    void requestSeekTo(UUID playerUuid, long targetMs) {
        seekTo(playerUuid, targetMs, true);
    }

    /**
     * The queued seek is cleared before it starts, so seekTo can queue a new one if needed.
     */
    private void applyPendingSeek() {
        PendingSeek seek = this.pendingSeek;
        this.pendingSeek = null;
        if (seek != null) seekTo(seek.playerUuid, seek.targetMs, seek.moveSpectatorAfterCatchup);
    }

    /**
     * Snaps the spectator to the actor's restored position. If moveToActor reports true, the
     * client is taken to have dropped the actor, so it is added back if it was shown.
     */
    private void moveToSeekCheckpoint() {
        boolean actorWasOnClient = this.actorOnClient;
        if (ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true)) {
            this.actorOnClient = false;
            if (actorWasOnClient) readdActor(this.viewingActor);
        }
        this.viewingActor.listener.resetPosition();
        sendPrimaryActorPosition();
    }

    /**
     * Builds the effects shown at the current replay time from the published snapshot, leaving out
     * any whose recorded duration has run out.
     */
    Collection<MobEffectInstance> getDisplayedEffects() {
        long replayMs = this.elapsedNanos / 1_000_000L;
        List<MobEffectInstance> result = new ArrayList<>(this.displayedEffects.size());
        for (TimedMobEffect effect : this.displayedEffects) {
            MobEffectInstance current = effect.at(replayMs);
            if (current != null) result.add(current);
        }
        return result;
    }

    /**
     * Replaces the tracked effects with those in a keyframe, treating each as freshly updated at
     * timeMs; an effect that cannot be parsed throws.
     */
    private void resetDisplayedEffects(JsonObject state, long timeMs) {
        this.displayedEffectMap.clear();
        JsonArray effects = state.has("effects") ? state.getAsJsonArray("effects") : new JsonArray();
        for (JsonElement value : effects) {
            MobEffectInstance effect = MobEffectInstance.CODEC.parse(this.itemOps, value).getOrThrow();
            this.displayedEffectMap.put(effect.getEffect(), new TimedMobEffect(effect, timeMs));
        }
        publishDisplayedEffects();
    }

    /**
     * Follows effect add and remove packets aimed at the viewed actor's live id, which packets
     * carry after remapping.
     */
    private void updateDisplayedEffects(Packet<?> packet, long timeMs) {
        if (packet instanceof ClientboundUpdateMobEffectPacket update
                && update.getEntityId() == this.viewingActor.player.getId()) {
            MobEffectInstance effect = new MobEffectInstance(update.getEffect(), update.getEffectDurationTicks(),
                    update.getEffectAmplifier(), update.isEffectAmbient(), update.isEffectVisible(),
                    update.effectShowsIcon());
            this.displayedEffectMap.put(effect.getEffect(), new TimedMobEffect(effect, timeMs));
            publishDisplayedEffects();
        } else if (packet instanceof ClientboundRemoveMobEffectPacket remove
                && remove.entityId() == this.viewingActor.player.getId()) {
            this.displayedEffectMap.remove(remove.effect());
            publishDisplayedEffects();
        }
    }

    private void publishDisplayedEffects() {
        this.displayedEffects = List.copyOf(this.displayedEffectMap.values());
    }

    private void clearDisplayedEffects() {
        this.displayedEffectMap.clear();
        publishDisplayedEffects();
    }

    /**
     * Walks the viewed actor's frames up to the target to find the last dimension and position
     * reached, and the first such frame after the win-game event.
     */
    private void seedTargetDimension(long targetMs) {
        long winGameAtMs = this.seekAccumulator.endGameSeenAtMs;
        for (ReplayPlayback.PacketFrame frame : this.frames) {
            // Stopping at the first later frame relies on frames being ordered by time.
            if (frame.timeMs() > targetMs) break;
            if (frame.actor() != this.viewingActor) continue;
            if (frame.dimension() != null) {
                // Only the first dimension or keyframe frame after the win-game time is recorded
                // as the end-credits respawn.
                if (winGameAtMs != Long.MAX_VALUE && frame.timeMs() > winGameAtMs && this.endCreditsRespawnMs == Long.MAX_VALUE) {
                    this.endCreditsRespawnMs = frame.timeMs();
                }
                this.catchUpTargetDimension = frame.dimension();
                this.catchUpTargetPosition = frame.dimensionPosition();
            } else if (frame.playerState() != null && frame.playerState().has("dimension")
                    && frame.playerState().has("position")) {
                if (winGameAtMs != Long.MAX_VALUE && frame.timeMs() > winGameAtMs && this.endCreditsRespawnMs == Long.MAX_VALUE) {
                    this.endCreditsRespawnMs = frame.timeMs();
                }
                JsonObject position = frame.playerState().getAsJsonObject("position");
                this.catchUpTargetDimension = frame.playerState().get("dimension").getAsString();
                this.catchUpTargetPosition = new ReplayPlayback.Position(position.get("x").getAsDouble(),
                        position.get("y").getAsDouble(), position.get("z").getAsDouble(),
                        position.get("yaw").getAsFloat(), position.get("pitch").getAsFloat());
            }
        }
    }

    /**
     * Scans all earlier frames of the viewed actor for boss bar and game-event packets, so bars
     * and weather from before the checkpoint are known after the seek. A frame that fails to
     * decode is skipped.
     */
    private void seedBossEvents(SeekAccumulator accumulator, long targetMs) {
        for (ReplayPlayback.PacketFrame frame : this.frames) {
            if (frame.timeMs() > targetMs) continue;
            if (frame.actor() != this.viewingActor || !frame.clientbound() || frame.data() == null) continue;
            try {
                Packet<?> packet = ReplayPlayback.decodeClientboundPacket(this.clientboundProtocol, frame.data());
                // Decoding follows the same steps as prepareClientboundPacket: remap the bytes,
                // decode again if they changed, then remap the decoded packet.
                byte[] remappedData = ReplayPlayback.remapClientboundData(this, packet, frame.data());
                if (remappedData != frame.data()) {
                    packet = ReplayPlayback.decodeClientboundPacket(this.clientboundProtocol, remappedData);
                }
                packet = ReplayPlayback.remapDecodedClientboundPacket(this, packet);
                // A later win-game event overwrites an earlier one, so the last one before the
                // target is kept.
                if (packet instanceof ClientboundGameEventPacket gameEvent
                        && gameEvent.getEvent() == ClientboundGameEventPacket.WIN_GAME) {
                    accumulator.endGameSeenAtMs = frame.timeMs();
                }
                // Only boss and game events are gathered here; other world packets come from the
                // frames run during catch-up.
                if (packet instanceof ClientboundBossEventPacket
                        || packet instanceof ClientboundGameEventPacket) {
                    accumulator.accept(packet, remappedData);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * If the viewed actor is in the End, teleports it to the overworld respawn position, centred
     * on the block and one block up, and returns true; otherwise it does nothing and returns
     * false.
     */
    private boolean restoreAfterEndCredits() {
        if (this.viewingActor == null || this.viewingActor.player.level().dimension() != Level.END) return false;
        ServerLevel overworld = this.server.overworld();
        BlockPos spawn = overworld.getRespawnData().pos();
        this.viewingActor.player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY() + 1.0, spawn.getZ() + 0.5,
                Set.of(), this.viewingActor.player.getYRot(), this.viewingActor.player.getXRot(), true);
        // The recorded dimension now names the overworld, and the next recorded position is marked
        // to be forced onto the actor.
        this.viewingActor.recordedDimension = overworld.dimension().identifier().toString();
        this.viewingActor.forceNextRecordedPosition = true;
        if (this.actorOnClient) {
            resetActor(this.viewingActor);
        }
        this.viewingActor.listener.resetPosition();
        return true;
    }

    /**
     * Rebuilds match state at targetMs from the start of the events. Goal completions are taken
     * from events up to the target, and the viewed player's visibility follows its last disconnect
     * or reconnect event; no such event means visible.
     */
    private boolean setEventsAt(long targetMs) {
        Map<Integer, ReplayEvent> completedGoals = new HashMap<>();
        boolean actorVisible = true;
        int eventIndex = 0;
        while (eventIndex < this.events.size() && this.events.get(eventIndex).timeMs <= targetMs) {
            ReplayEvent event = this.events.get(eventIndex++);
            if ("goal_completed".equals(event.type)) completedGoals.put(event.data.get("goalIndex").getAsInt(), event);
            else if (event.data.has("playerUuid")
                    && selectedPlayerUuid().toString().equals(event.data.get("playerUuid").getAsString())) {
                if ("player_disconnected".equals(event.type)) actorVisible = false;
                if ("player_reconnected".equals(event.type)) actorVisible = true;
            }
        }
        // tick resumes applying events from here.
        this.nextReplayEvent = eventIndex;
        List<Goal> goals = this.boardState.board.getGoals();
        // Goals with no completion at or before the target are reset; completed ones are given the
        // team and time of the last completion event.
        for (int index = 0; index < goals.size(); index++) {
            Goal goal = goals.get(index);
            if (goal == null) continue;
            ReplayEvent completion = completedGoals.get(index);
            if (completion == null) {
                if (goal.isCompleted()) goal.setCompleted(false, null, null);
                goal.setCompletedAtMs(0L);
            } else {
                UUID uuid = UUID.fromString(completion.data.get("completedByUuid").getAsString());
                goal.setCompleted(true, this.boardState.teamByPlayer.get(uuid), uuid);
                goal.setCompletedAtMs(completion.timeMs);
            }
        }
        return actorVisible;
    }

    /**
     * Removes all entities spawned by replayed packets and ends all block-break animations, using
     * the current viewed actor's id as breaker.
     */
    private void restoreWorldOverlay() {
        if (!this.replayWorldEntities.isEmpty()) {
            this.spectatorPlayer.connection.send(new ClientboundRemoveEntitiesPacket(
                    this.replayWorldEntities.stream().mapToInt(Integer::intValue).toArray()));
            this.replayWorldEntities.clear();
        }
        for (BlockPos pos : this.activeBlockBreaks) {
            this.spectatorPlayer.connection.send(new ClientboundBlockDestructionPacket(this.viewingActor.player.getId(), pos, -1));
        }
        this.activeBlockBreaks.clear();
    }

    /**
     * Moves the world to the timeline's block state at targetMs by writing only differences. For
     * example, if A and B were applied and the target holds B' and C, then A returns to its seed
     * state when known, and B' and C are queued.
     */
    private void applyBlockState(long targetMs) {
        Map<ReplayBlockData.BlockKey, BlockState> target = this.blockTimeline.stateAt(targetMs);
        for (ReplayBlockData.BlockKey key : this.appliedBlocks.keySet()) {
            if (!target.containsKey(key)) {
                this.pendingBlockStates.remove(key);
                if (this.seedBlocks.containsKey(key)) {
                    this.pendingBlockStates.put(key, this.seedBlocks.get(key));
                }
            }
        }
        for (var entry : target.entrySet()) {
            if (!entry.getValue().equals(this.appliedBlocks.get(entry.getKey()))) {
                this.pendingBlockStates.put(entry.getKey(), entry.getValue());
            }
        }
        // appliedBlocks now mirrors the target exactly, so later diffs start from it.
        this.appliedBlocks.clear();
        this.appliedBlocks.putAll(target);
        applyPendingBlockStates();
        // Incremental playback continues from the first change after the target.
        this.nextBlockChange = this.blockTimeline.firstChangeAfter(targetMs);
    }

    /**
     * Applies timeline changes up to targetMs in order during normal playback.
     */
    private void applyBlockChangesThrough(long targetMs) {
        List<ReplayBlockData.Change> changes = this.blockTimeline.changes();
        while (this.nextBlockChange < changes.size()
                && changes.get(this.nextBlockChange).timeMs() <= targetMs) {
            ReplayBlockData.Change change = changes.get(this.nextBlockChange++);
            this.appliedBlocks.put(change.key(), change.state());
            // Changes in unloaded chunks stay pending until their chunk is loaded.
            this.pendingBlockStates.put(change.key(), change.state());
        }
        applyPendingBlockStates();
    }

    /**
     * Writes each queued block whose chunk is loaded and drops it from the queue; blocks in
     * unloaded chunks or unknown dimensions stay queued for a later tick.
     */
    private void applyPendingBlockStates() {
        Iterator<Map.Entry<ReplayBlockData.BlockKey, BlockState>> iterator =
                this.pendingBlockStates.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ServerLevel level = replayLevel(entry.getKey());
            BlockPos pos = entry.getKey().pos();
            LevelChunk chunk = level == null ? null :level.getChunkSource()
                    .getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
            if (chunk == null) continue;
            BlockState currentState = chunk.getBlockState(pos);
            // The first live state seen at a position is kept as its seed, so a later seek can put
            // it back.
            this.seedBlocks.putIfAbsent(entry.getKey(), currentState);
            if (!entry.getValue().equals(currentState)) {
                // Flags 50 send the change to watching clients without
                // neighbour updates or drops on the server.
                level.setBlock(pos, entry.getValue(), 50);
            }
            // Dropped once written, or once the world already matched.
            iterator.remove();
        }
    }

    /**
     * Resolves the block's dimension name to a loaded level; a level that is not loaded yields
     * null and keeps the block pending.
     */
    private ServerLevel replayLevel(ReplayBlockData.BlockKey key) {
        ResourceKey<Level> dimension = ResourceKey.create(
                Registries.DIMENSION, Identifier.parse(key.dimension()));
        return this.server.getLevel(dimension);
    }

    /**
     * Returns the live id for a recorded id, giving an unseen id the next countdown value, so the
     * same recorded id maps to the same live id until a seek clears the map.
     */
    public int remapEntityId(int recordedId) {
        return this.entityIds.computeIfAbsent(recordedId, ignored -> this.nextEntityId--);
    }

    public int remapOptionalEntityId(int recordedId) {
        // Ids of 0 or below, such as -1, pass through unchanged.
        return recordedId <= 0 ? recordedId : remapEntityId(recordedId);
    }

    public UUID remapEntityUuid(UUID recordedUuid) {
        // Unseen UUIDs get a name-based UUID from a fixed prefix and the recorded UUID, so the
        // same recorded UUID yields the same live UUID even after a seek clears the map.
        return this.entityUuids.computeIfAbsent(recordedUuid, uuid -> UUID.nameUUIDFromBytes(
                ("draftout-replay-entity:" + uuid).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Runs one server tick of playback: keeps the spectator alive and informed, then, unless
     * paused or waiting for a chunk, advances the clock and applies due events and frames.
     */
    public void tick() {
        long now = System.nanoTime();
        // The first tick after a reset gets a zero delta, and a clock that went backwards gives
        // zero rather than a negative delta.
        long tickDeltaNanos = this.lastTickNanos == 0 ? 0 : Math.max(0, now - this.lastTickNanos);
        this.lastTickNanos = now;

        // These three run even while paused, so the overlay and camera stay live.
        freezeSpectatorVitals();
        sendStatusOverlay();
        teleportWhileFollowing();

        // Pausing never blocks a catch-up, so a seek completes even while paused.
        if (!isCatchingUp() && (this.playbackPaused || this.clientPaused || Minecraft.getInstance().isPaused())) {
            return;
        }
        if (this.finishedReplay) return;
        // Nothing advances until the spectator's chunk is loaded, so replayed packets are not
        // applied to an unloaded area.
        if (!isPlayerChunkLoaded()) {
            this.loadingChunk = true;
            return;
        }
        if (this.loadingChunk) {
            this.loadingChunk = false;
        }

        // A gap longer than 250 ms, such as after a stall, is dropped rather than played at once.
        if (tickDeltaNanos > 250_000_000L) {
            tickDeltaNanos = 0L;
        }

        // During catch-up the clock is not advanced; frames are run up to the fixed target
        // instead.
        boolean catchingUp = this.catchUpTargetMs >= 0L;
        if (!catchingUp) {
            this.elapsedNanos += tickDeltaNanos;
        }
        long elapsedMs = catchingUp ? this.catchUpTargetMs : this.elapsedNanos / 1_000_000L;
        // Blocks queued by earlier ticks are retried every tick as chunks load.
        applyPendingBlockStates();
        if (!catchingUp) applyBlockChangesThrough(elapsedMs);
        // Events are applied before frames of the same time.
        while (this.nextReplayEvent < this.events.size()
                && this.events.get(this.nextReplayEvent).timeMs <= elapsedMs) {
            applyReplayEvent(this.events.get(this.nextReplayEvent++));
        }
        while (this.nextFrame < this.frames.size() && this.frames.get(this.nextFrame).timeMs() <= elapsedMs) {
            ReplayPlayback.PacketFrame frame = this.frames.get(this.nextFrame++);
            try {
                // A frame that throws is skipped so later frames still play.
                processFrame(frame, catchingUp);
            } catch (Exception ignored) {
            }
            // If a frame moved the spectator into an unloaded chunk, the tick stops here and the
            // next ticks resume from nextFrame once it loads.
            if (!isPlayerChunkLoaded()) {
                if (!this.loadingChunk) {
                    this.loadingChunk = true;
                }
                return;
            }
        }
        // A catch-up ends in the same tick once every frame up to the target has run.
        if (catchingUp) {
            finishCatchUp();
            return;
        }
        finishReplayIfComplete(elapsedMs);
    }

    /**
     * Makes the spectator invulnerable, mirrors the recorded air, revives it with at least 1
     * health if it reached zero, and clears death and hurt timers so it cannot die.
     */
    private void freezeSpectatorVitals() {
        if (this.spectatorPlayer == null || this.spectatorPlayer.isRemoved()) {
            return;
        }
        this.spectatorPlayer.setInvulnerable(true);
        if (this.spectatorPlayer.getAirSupply() != this.recordedAir) {
            this.spectatorPlayer.setAirSupply(this.recordedAir);
        }
        if (this.spectatorPlayer.getHealth() <= 0.0f) {
            this.spectatorPlayer.setHealth(Math.max(1.0f, this.recordedHealth));
        }
        if (this.spectatorPlayer.isDeadOrDying()) {
            this.spectatorPlayer.deathTime = 0;
            this.spectatorPlayer.hurtTime = 0;
        }
    }

    /**
     * Every FOLLOW_CHUNK_SYNC_INTERVAL_TICKS ticks, moves the spectator onto the actor while
     * follow mode is on; turning follow off resets the counter.
     */
    private void teleportWhileFollowing() {
        if (!this.followCamera) {
            this.followChunkSyncTicks = 0;
            return;
        }
        if (++this.followChunkSyncTicks < FOLLOW_CHUNK_SYNC_INTERVAL_TICKS) return;
        this.followChunkSyncTicks = 0;
        boolean actorWasOnClient = this.actorOnClient;
        // A true result from moveToActor is treated as the client having dropped the actor, so it
        // is added back if it was shown.
        if (ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true)) {
            this.actorOnClient = false;
            if (actorWasOnClient) readdActor(this.viewingActor);
        }
    }

    /**
     * True when the chunk under the spectator's block position is loaded, using block-to-chunk
     * shifts of 4.
     */
    private boolean isPlayerChunkLoaded() {
        BlockPos position = this.spectatorPlayer.blockPosition();
        return this.spectatorPlayer.level().getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) != null;
    }

    /**
     * Routes a frame by the first field it carries, in this order: dimension change, player state,
     * block-break progress, clientbound packet, and finally serverbound packet.
     */
    private void processFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) throws Exception {
        if (frame.dimension() != null) processDimensionFrame(frame, catchingUp);
        else if (frame.playerState() != null) processPlayerStateFrame(frame, catchingUp);
        else if (frame.blockPos() != null) processBlockBreakFrame(frame, catchingUp);
        else if (frame.clientbound()) processClientboundFrame(frame, catchingUp);
        else processServerboundFrame(frame, catchingUp);
    }

    /**
     * Moves a frame's actor to a new dimension; during live playback it also records the
     * end-credits respawn time.
     */
    private void processDimensionFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) throws IOException {
        if (!catchingUp && this.actorSawEndCredits && this.endCreditsRespawnMs == Long.MAX_VALUE && frame.timeMs() > this.winGameSeenAtMs) {
            this.endCreditsRespawnMs = frame.timeMs();
        }
        // During catch-up the viewed actor's latest dimension and position become the catch-up
        // target.
        if (frame.actor() == this.viewingActor && catchingUp) {
            this.catchUpTargetDimension = frame.dimension();
            this.catchUpTargetPosition = frame.dimensionPosition();
        }
        boolean dimensionChanged = ReplayPlayback.changeDimension(this.server, frame.actor(), frame.dimension(), frame.dimensionPosition());
        if (dimensionChanged && frame.actor() == this.viewingActor) {
            // While catching up, a dimension change discards gathered world state because it
            // belongs to the old world; in live playback the spectator follows at once.
            if (catchingUp) {
                this.seekAccumulator.resetWorld();
            } else {
                moveSpectatorAfterDimensionChange();
            }
        }
    }

    /**
     * Applies a recorded player state. A full keyframe with a position repositions the actor and
     * respawns it on the client; a partial state updates values and detects respawns.
     */
    private void processPlayerStateFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) throws IOException {
        JsonObject state = frame.playerState();
        // A state with an effects list replaces the displayed effects for the viewed actor.
        if (frame.actor() == this.viewingActor && state.has("effects")) {
            resetDisplayedEffects(state, frame.timeMs());
        }
        if (state.has("position")) {
            if (state.has("dimension")) {
                JsonObject position = state.getAsJsonObject("position");
                ReplayPlayback.Position keyframePosition = new ReplayPlayback.Position(
                        position.get("x").getAsDouble(), position.get("y").getAsDouble(),
                        position.get("z").getAsDouble(), position.get("yaw").getAsFloat(),
                        position.get("pitch").getAsFloat());
                if (frame.actor() == this.viewingActor && catchingUp) {
                    this.catchUpTargetDimension = state.get("dimension").getAsString();
                    this.catchUpTargetPosition = keyframePosition;
                }
                // During live playback, the first keyframe after the win screen marks the end-credits respawn.
                if (!catchingUp && this.actorSawEndCredits && this.endCreditsRespawnMs == Long.MAX_VALUE
                        && frame.timeMs() > this.winGameSeenAtMs) {
                    this.endCreditsRespawnMs = frame.timeMs();
                }
                boolean dimensionChanged = ReplayPlayback.changeDimension(this.server, frame.actor(),
                        state.get("dimension").getAsString(), keyframePosition);
                if (dimensionChanged && frame.actor() == this.viewingActor) {
                    if (catchingUp) {
                        this.seekAccumulator.resetWorld();
                    } else {
                        moveSpectatorAfterDimensionChange();
                    }
                }
            }
            ReplayPlayback.setPlayerState(frame.actor().player, state, this.itemOps);
            ReplayPlayback.applyActorPose(frame.actor().player, state);
            // The keyframe's recorded entity id is mapped to the actor's live id, so later packets
            // naming that id resolve to the actor.
            entityIds.put(state.get("entityId").getAsInt(), frame.actor().player.getId());
            frame.actor().player.setInvisible(false);
            if (frame.actor() == this.viewingActor) {
                if (state.has("health")) {
                    float keyHealth = state.get("health").getAsFloat();
                    this.actorIsDead = keyHealth <= 0.0f;
                    this.recordedHealth = keyHealth;
                }
                if (state.has("air")) this.recordedAir = state.get("air").getAsInt();
            }
            // In live playback the actor is respawned on the client to show the full keyframe;
            // during catch-up only dirty entity data is sent, and only if the viewed actor is
            // shown.
            if (!catchingUp) {
                // Re-add the actor so the client picks up the whole keyframe state.
                readdActor(frame.actor());
            } else if (frame.actor() == this.viewingActor && this.actorOnClient) {
                sendActorData(frame.actor().player);
            }
            // Live keyframes of the viewed actor also sync the environment and camera.
            if (frame.actor() == this.viewingActor && !catchingUp) {
                ReplayPlayback.applyEnvironmentState(this.server, frame.actor().player.level(), this.spectatorPlayer, state);
                ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor);
            }
            return;
        }
        boolean healthChanged = state.has("health");
        float recordedHealth = healthChanged ? state.get("health").getAsFloat() : this.recordedHealth;
        // A respawn is the viewed actor going from dead to positive health; for example,
        // actorIsDead true and health 20 count as a respawn.
        boolean respawned = frame.actor() == this.viewingActor && healthChanged
                && this.actorIsDead && recordedHealth > 0.0f;
        if (frame.actor() == this.viewingActor && healthChanged) {
            this.actorIsDead = recordedHealth <= 0.0f;
            this.recordedHealth = recordedHealth;
        }
        if (frame.actor() == this.viewingActor && state.has("air")) {
            this.recordedAir = state.get("air").getAsInt();
        }
        if (frame.actor() == this.viewingActor && state.has("paused")) {
            this.actorPaused = state.get("paused").getAsBoolean();
        }
        // On respawn, effects and transient player state are cleared before the new state is
        // applied.
        if (respawned) {
            clearDisplayedEffects();
            resetActor(frame.actor());
        }
        ReplayPlayback.applyPlayerState(frame.actor().player, state, this.itemOps);
        ReplayPlayback.applyActorPose(frame.actor().player, state);
        if (respawned && !catchingUp && frame.actor() == this.viewingActor) {
            readdActor(frame.actor());
        }
        if (!catchingUp) {
            sendActorData(frame.actor().player);
            sendActorEquipment(frame.actor());
        }
        // The viewed actor's state is mirrored onto the spectator in live playback.
        if (frame.actor() == this.viewingActor && !catchingUp) {
            ReplayPlayback.applyPlayerState(this.spectatorPlayer, state, this.itemOps);
            ReplayPlayback.syncEntityData(this.spectatorPlayer);
            if (respawned) {
                // After a respawn the spectator moves once now and again on the actor's next
                // positioned movement packet.
                ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true);
                this.actorNeedsRespawnTeleport = true;
            }
        }
    }

    /**
     * Moves the spectator after the viewed actor changes dimension; if the spectator's level
     * changed, the actor is added back because the client dropped it.
     */
    private void moveSpectatorAfterDimensionChange() {
        boolean actorWasOnClient = this.actorOnClient;
        ServerLevel previousPlayerLevel = this.spectatorPlayer.level();
        ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true);
        if (this.spectatorPlayer.level() != previousPlayerLevel) {
            this.actorOnClient = false;
            if (actorWasOnClient) readdActor(this.viewingActor);
        }
    }

    /**
     * Shows a block-breaking stage to the spectator; during catch-up only the latest stage per
     * position is kept for finishCatchUp.
     */
    private void processBlockBreakFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) {
        if (catchingUp) {
            this.seekAccumulator.blockBreak(frame.actor().player.getId(), frame.blockPos(), frame.blockProgress());
            return;
        }
        this.spectatorPlayer.connection.send(new ClientboundBlockDestructionPacket(
                frame.actor().player.getId(), frame.blockPos(), frame.blockProgress()));
        // Negative progress ends the animation, so the position is forgotten; other values mark it
        // active for clearing on seek.
        if (frame.blockProgress() < 0) this.activeBlockBreaks.remove(frame.blockPos());
        else this.activeBlockBreaks.add(frame.blockPos().immutable());
    }

    private void processClientboundFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) {
        // Only the viewed actor's clientbound packets are shown.
        if (frame.actor() != this.viewingActor) return;
        PreparedClientboundPacket prepared = prepareClientboundPacket(frame.data());
        // Effects are tracked even during catch-up, so the display is correct when it ends.
        updateDisplayedEffects(prepared.packet(), frame.timeMs());
        if (catchingUp) {
            this.seekAccumulator.accept(prepared.packet(), prepared.encodedData());
            return;
        }
        Packet<?> packet = prepared.packet();
        // On the win-game event, the viewed actor is taken out of the End to the overworld, and
        // the spectator follows; the actor is added back if it was shown.
        if (packet instanceof ClientboundGameEventPacket gameEvent
                && gameEvent.getEvent() == ClientboundGameEventPacket.WIN_GAME) {
            this.actorSawEndCredits = true;
            this.winGameSeenAtMs = frame.timeMs();
            boolean actorWasOnClient = this.actorOnClient;
            if (restoreAfterEndCredits()) {
                boolean dimensionChanged = ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true);
                if (dimensionChanged || actorWasOnClient) {
                    this.actorOnClient = false;
                }
                if (actorWasOnClient) readdActor(this.viewingActor);
            }
        }
        // Entity and boss bar bookkeeping happens before the packet is played, so a later seek can
        // undo it.
        trackWorldPacket(packet);
        trackBossBar(packet);

        // The packet's environment effect is applied to the actor's level, then the packet is sent
        // to the spectator.
        ReplayPlayback.applyRecordedEnvironment(this.viewingActor.player.level(), packet);
        ReplayPlayback.playWorldPacket(this.spectatorPlayer, packet);
    }

    /**
     * Records only which boss bars exist; the other updates need no tracking because finishCatchUp
     * only compares ids.
     */
    private void trackBossBar(Packet<?> packet) {
        if (!(packet instanceof ClientboundBossEventPacket bossEvent)) return;
        bossEvent.dispatch(new ClientboundBossEventPacket.Handler() {
            public void add(@NonNull UUID id, @NonNull Component name, float progress, BossEvent.@NonNull BossBarColor color, BossEvent.@NonNull BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
                ReplaySession.this.activeBossBars.add(id);
            }

            public void remove(@NonNull UUID id) {
                ReplaySession.this.activeBossBars.remove(id);
            }

            public void updateProgress(@NonNull UUID id, float progress) {
            }

            public void updateName(@NonNull UUID id, @NonNull Component name) {
            }

            public void updateStyle(@NonNull UUID id, BossEvent.@NonNull BossBarColor color, BossEvent.@NonNull BossBarOverlay overlay) {
            }

            public void updateProperties(@NonNull UUID id, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
            }
        });
    }

    private record PreparedClientboundPacket(Packet<?> packet, byte[] encodedData) {
    }

    /**
     * Decodes recorded clientbound bytes and remaps entity ids and UUIDs, returning both the
     * packet and the bytes it was decoded from.
     */
    private PreparedClientboundPacket prepareClientboundPacket(byte[] data) {
        Packet<?> packet = ReplayPlayback.decodeClientboundPacket(this.clientboundProtocol, data);
        byte[] remappedData = ReplayPlayback.remapClientboundData(this, packet, data);
        // A reference check: the remapper returns a new array only when it changed the bytes.
        if (remappedData != data) {
            // Decode again so the packet matches the remapped bytes.
            packet = ReplayPlayback.decodeClientboundPacket(this.clientboundProtocol, remappedData);
        }
        packet = ReplayPlayback.remapDecodedClientboundPacket(this, packet);
        return new PreparedClientboundPacket(packet, remappedData);
    }

    /**
     * Replays an actor's serverbound packet through the server. For the viewed actor in live
     * playback, it also sends the matching visual updates to the spectator.
     */
    private void processServerboundFrame(ReplayPlayback.PacketFrame frame, boolean catchingUp) {
        Packet<?> packet = ReplayPlayback.decodePacket(frame.actor(), frame.data());
        ReplayPlayback.playPacket(frame.actor(), packet, catchingUp);
        // Mirror the viewed actor's movement, swings and equipment to the spectator.
        if (!catchingUp && frame.actor() == this.viewingActor) {
            switch (packet) {
                case ServerboundMovePlayerPacket ignored -> sendPrimaryActorPosition();
                case ServerboundSwingPacket swing -> sendPrimaryActorSwing(swing);
                case ServerboundSetCarriedItemPacket ignored -> sendActorEquipment(frame.actor());
                case ServerboundPlayerActionPacket action
                        when action.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND ->
                        sendActorEquipment(frame.actor());
                default -> {
                }
            }
        }
        // Player commands change entity data such as sprint or crouch flags, so the dirty data is
        // sent.
        if (!catchingUp && packet instanceof ServerboundPlayerCommandPacket) {
            sendActorData(frame.actor().player);
        }
        // The first positioned movement after a respawn clears fire, syncs data and moves the
        // spectator, finishing the respawn teleport.
        if (frame.actor() == this.viewingActor && !catchingUp && this.actorNeedsRespawnTeleport
                && packet instanceof ServerboundMovePlayerPacket movement && movement.hasPosition()) {
            this.viewingActor.player.clearFire();
            sendActorData(this.viewingActor.player);
            ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true);
            this.actorNeedsRespawnTeleport = false;
        }
    }

    /**
     * Ends a catch-up: places the actor, moves the spectator if needed, resends the actor's state,
     * reconciles boss bars, emits the gathered world state, then starts any queued seek.
     */
    private void finishCatchUp() {
        // If tick stopped early for an unloaded chunk, frames up to the target remain and the
        // catch-up continues next tick.
        if (this.nextFrame < this.frames.size()
                && this.frames.get(this.nextFrame).timeMs() <= this.catchUpTargetMs) return;

        this.actorSawEndCredits = this.seekAccumulator.endGameSeen;
        this.winGameSeenAtMs = this.seekAccumulator.endGameSeenAtMs;
        // A target after the win-game event but before any later respawn frame falls inside the
        // credits, so the actor is taken out of the End; otherwise it goes to the last recorded
        // dimension.
        boolean inEndCreditsWindow = this.actorSawEndCredits && this.endCreditsRespawnMs == Long.MAX_VALUE;
        if (inEndCreditsWindow) {
            restoreAfterEndCredits();
        } else if (this.catchUpTargetDimension != null && this.catchUpTargetPosition != null) {
            try {
                // Move the actor to the last dimension reached before the seek target.
                ReplayPlayback.changeDimension(this.server, this.viewingActor,
                        this.catchUpTargetDimension, this.catchUpTargetPosition);
            } catch (IOException ignored) {
            }
        }
        boolean actorWasOnClient = this.actorOnClient;
        // The spectator moves if the seek asked for it or if it is in a different level from the
        // actor.
        if ((this.moveSpectatorAfterCatchup || this.spectatorPlayer.level() != this.viewingActor.player.level())
                && ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true)) {
            this.actorOnClient = false;
            if (actorWasOnClient) readdActor(this.viewingActor);
        }
        this.viewingActor.listener.resetPosition();
        // The actor's vehicle is whichever gathered entity last listed it as a passenger, or null.
        this.actorVehicleId = this.seekAccumulator.vehicleForPassenger(this.viewingActor.player.getId());
        sendPrimaryActorPosition();
        sendActorData(this.viewingActor.player);
        sendActorEquipment(this.viewingActor);

        // Bars shown now but absent at the target are removed; emit then sends an add for every
        // bar at the target.
        Set<UUID> targetBossBars = this.seekAccumulator.bossBarIds();
        Iterator<UUID> iterator = this.activeBossBars.iterator();
        while (iterator.hasNext()) {
            UUID bossBarId = iterator.next();
            if (!targetBossBars.contains(bossBarId)) {
                ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer, ClientboundBossEventPacket.createRemovePacket(bossBarId));
                iterator.remove();
            }
        }
        this.seekAccumulator.emit(this.spectatorPlayer, this.viewingActor.player.level(), this.replayWorldEntities, this.activeBlockBreaks);
        this.activeBossBars.addAll(targetBossBars);
        // Clearing the accumulator and the target returns tick to normal playback before any
        // queued seek starts a new catch-up.
        this.seekAccumulator = null;
        ReplayPlayback.applyPlayerState(this.viewingActor.player, this.spectatorPlayer);
        this.moveSpectatorAfterCatchup = false;
        this.lastTickNanos = System.nanoTime();
        this.catchUpTargetMs = -1L;
        applyPendingSeek();
    }

    /**
     * Marks the replay finished once every frame and event has run and the clock has reached the
     * later of the last frame and last event. For example, frames ending at 600_000 and events at
     * 605_000 finish at 605_000, with the clock pinned there.
     */
    private void finishReplayIfComplete(long elapsedMs) {
        long finalPacketTimeMs = this.frames.isEmpty() ? 0L : this.frames.getLast().timeMs();
        long finalEventTimeMs = this.events.isEmpty() ? 0L : this.events.getLast().timeMs;
        long finalTimeMs = Math.max(finalPacketTimeMs, finalEventTimeMs);
        if (this.nextFrame < this.frames.size() || this.nextReplayEvent < this.events.size() || elapsedMs < finalTimeMs) {
            return;
        }
        // If the recording ends inside the credits, the actor is taken out of the End before
        // playback stops.
        if (this.actorSawEndCredits && elapsedMs < this.endCreditsRespawnMs && restoreAfterEndCredits()) {
            boolean actorWasOnClient = this.actorOnClient;
            if (ReplayPlayback.moveToActor(this.spectatorPlayer, this.viewingActor, true)) {
                this.actorOnClient = false;
                if (actorWasOnClient) readdActor(this.viewingActor);
            }
        }
        this.elapsedNanos = finalTimeMs * 1_000_000L;
        this.finishedReplay = true;
    }

    /**
     * Keeps replayWorldEntities in step with add and remove packets, and drops the tracked vehicle
     * when it is removed.
     */
    private void trackWorldPacket(Packet<?> packet) {
        if (packet instanceof ClientboundAddEntityPacket addEntity) {
            this.replayWorldEntities.add(addEntity.getId());
        } else if (packet instanceof ClientboundRemoveEntitiesPacket removeEntities) {
            for (int id : removeEntities.getEntityIds()) {
                this.replayWorldEntities.remove(id);
                if (Objects.equals(this.actorVehicleId, id)) this.actorVehicleId = null;
            }
        }
    }

    private record PendingSeek(UUID playerUuid, long targetMs,
                               boolean moveSpectatorAfterCatchup) {
    }

    /**
     * An effect together with the replay time its duration was last set, so the remaining duration
     * can be derived at any later time.
     */
    private record TimedMobEffect(MobEffectInstance effect, long updatedAtMs) {
        private MobEffectInstance at(long timeMs) {
            // Infinite effects are returned as a copy, unchanged.
            if (this.effect.isInfiniteDuration()) return new MobEffectInstance(this.effect);
            // At 50 ms per tick: a 200-tick effect set at 10_000 ms has 150 ticks left at 12_500
            // ms and is gone at 20_000 ms. Times before the update count as zero elapsed.
            long elapsedTicks = Math.max(0L, timeMs - this.updatedAtMs) / 50L;
            if (elapsedTicks >= this.effect.getDuration()) return null;
            int remainingTicks = this.effect.getDuration() - (int) elapsedTicks;
            return new MobEffectInstance(this.effect.getEffect(), remainingTicks, this.effect.getAmplifier(),
                    this.effect.isAmbient(), this.effect.isVisible(), this.effect.showIcon());
        }
    }

    /**
     * Applies one match event during playback: completes a goal with a chat message, or announces
     * a disconnect or reconnect and hides or shows the viewed actor.
     */
    private void applyReplayEvent(ReplayEvent event) {
        if ("goal_completed".equals(event.type) && this.boardState != null) {
            int index = event.data.get("goalIndex").getAsInt();
            UUID uuid = UUID.fromString(event.data.get("completedByUuid").getAsString());
            // A goal index outside the board is ignored, message included.
            if (index >= 0 && index < this.boardState.board.getGoals().size()) {
                Goal goal = this.boardState.board.getGoals().get(index);
                goal.setCompleted(true, this.boardState.teamByPlayer.get(uuid), uuid);
                goal.setCompletedAtMs(event.timeMs);
                this.spectatorPlayer.sendSystemMessage(I18N.of("message.draftout.goal_completed",
                        this.playerNames.getOrDefault(uuid, uuid.toString()), goal.getGoalName())
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if ("player_disconnected".equals(event.type) || "player_reconnected".equals(event.type)) {
            UUID uuid = UUID.fromString(event.data.get("playerUuid").getAsString());
            String playerName = this.playerNames.getOrDefault(uuid, uuid.toString());
            String messageKey = "player_disconnected".equals(event.type)
                    ? "message.draftout.player_disconnected" : "message.draftout.player_reconnected";
            this.spectatorPlayer.sendSystemMessage(I18N.of(messageKey, playerName).withStyle(ChatFormatting.GRAY));
            // Only the viewed player's connection changes affect the actor on the client.
            if (selectedPlayerUuid().equals(uuid)) {
                if ("player_disconnected".equals(event.type)) {
                    removeActorFromClient(this.viewingActor);
                } else {
                    this.viewingActor.player.setInvisible(false);
                    readdActor(this.viewingActor);
                }
            }
        }
    }

    /**
     * Sends only entity data marked dirty; packDirty yields null when nothing changed, and then
     * nothing is sent.
     */
    private void sendActorData(ServerPlayer actor) {
        List<SynchedEntityData.DataValue<?>> values = actor.getEntityData().packDirty();
        if (values != null) {
            this.spectatorPlayer.connection.send(new ClientboundSetEntityDataPacket(actor.getId(), values));
        }
    }

    /**
     * Tracks the viewed actor's vehicle from passenger packets. A packet listing the actor sets
     * its vehicle; a packet for the current vehicle that no longer lists it clears it.
     */
    void trackPrimaryActorVehicle(ClientboundSetPassengersPacket packet) {
        int primaryId = this.viewingActor.player.getId();
        for (int passengerId : packet.getPassengers()) {
            if (passengerId == primaryId) {
                this.actorVehicleId = packet.getVehicle();
                return;
            }
        }
        if (Objects.equals(this.actorVehicleId, packet.getVehicle())) {
            this.actorVehicleId = null;
        }
    }

    /**
     * Sends the viewed actor's changed equipment slots to the spectator, and only while the actor
     * is shown; each slot sent is remembered for the next diff.
     */
    private void sendActorEquipment(ReplayPlayback.ReplayActor actor) {
        if (actor != this.viewingActor || !this.actorOnClient) return;
        ItemStack previousMainHand = this.lastSentEquipment.get(EquipmentSlot.MAINHAND);
        ItemStack previousOffHand = this.lastSentEquipment.get(EquipmentSlot.OFFHAND);
        List<com.mojang.datafixers.util.Pair<EquipmentSlot, ItemStack>> changed = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack current = actor.player.getItemBySlot(slot);
            ItemStack previous = this.lastSentEquipment.get(slot);
            // A slot with no remembered stack is always sent.
            if (previous == null || !ItemStack.matches(previous, current)) {
                changed.add(com.mojang.datafixers.util.Pair.of(slot, current.copy()));
                this.lastSentEquipment.put(slot, current.copy());
            }
        }
        if (changed.isEmpty()) return;
        ItemStack currentMainHand = actor.player.getItemBySlot(EquipmentSlot.MAINHAND);
        ItemStack currentOffHand = actor.player.getItemBySlot(EquipmentSlot.OFFHAND);
        // A hand swap is detected when the two hands traded items. For example, sword in main and
        // shield in off becoming shield and sword; identical items in both hands, such as two
        // empty hands, never count. A swap also sends entity event 55.
        boolean handSwap = previousMainHand != null && previousOffHand != null
                && ItemStack.matches(previousMainHand, currentOffHand)
                && ItemStack.matches(previousOffHand, currentMainHand)
                && !ItemStack.matches(previousMainHand, currentMainHand);
        if (handSwap) {
            ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer,
                    new ClientboundEntityEventPacket(actor.player, (byte) 55));
        }
        ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer,
                new ClientboundSetEquipmentPacket(actor.player.getId(), changed));
    }

    /**
     * The later of the current track's last frame and the last event, in milliseconds; 0 when both
     * are empty.
     */
    long durationMs() {
        long packetTime = this.frames.isEmpty() ? 0L : this.frames.getLast().timeMs();
        long eventTime = this.events.isEmpty() ? 0L : this.events.getLast().timeMs;
        return Math.max(packetTime, eventTime);
    }

    boolean isCatchingUp() { return this.catchUpTargetMs >= 0L; }

    private void removeActorFromClient(ReplayPlayback.ReplayActor actor) {
        this.spectatorPlayer.connection.send(new ClientboundRemoveEntitiesPacket(actor.player.getId()));
        if (actor == this.viewingActor) this.actorOnClient = false;
    }

    /**
     * Respawns an actor on the spectator's client from scratch: removes it, sends its player info,
     * sends pairing data through a throwaway ServerEntity, then any dirty data. For the viewed
     * actor, the equipment snapshot resets to what the client now has, and it is marked as shown.
     */
    void readdActor(ReplayPlayback.ReplayActor actor) {
        removeActorFromClient(actor);
        this.spectatorPlayer.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(actor.player)));
        ServerEntity serverEntity = new ServerEntity(actor.player.level(), actor.player, 1,
                true, ReplayPlayback.NOOP_ENTITY_SYNCHRONIZER);
        serverEntity.sendPairingData(this.spectatorPlayer, this.spectatorPlayer.connection::send);
        sendActorData(actor.player);
        if (actor == this.viewingActor) {
            this.lastSentEquipment.clear();
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                this.lastSentEquipment.put(slot, actor.player.getItemBySlot(slot).copy());
            }
            this.actorOnClient = true;
        }
    }

    /**
     * Sends the viewed actor's absolute position and head rotation, but only while it is shown and
     * not riding a tracked vehicle.
     */
    private void sendPrimaryActorPosition() {
        if (!this.actorOnClient || this.actorVehicleId != null) return;
        ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer, ClientboundTeleportEntityPacket.teleport(
                this.viewingActor.player.getId(), PositionMoveRotation.of(this.viewingActor.player),
                Set.of(), this.viewingActor.player.onGround()));
        ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer, new ClientboundRotateHeadPacket(
                this.viewingActor.player, Mth.packDegrees(this.viewingActor.player.getYHeadRot())));
    }

    /**
     * A main-hand swing is sent as animation 0 and an off-hand swing as 3.
     */
    private void sendPrimaryActorSwing(ServerboundSwingPacket swing) {
        if (!this.actorOnClient) return;
        ReplayPlayback.sendReplayWorldPacket(this.spectatorPlayer, new ClientboundAnimatePacket(
                this.viewingActor.player, swing.getHand() == InteractionHand.MAIN_HAND ? 0 : 3));
    }

    /**
     * True for the live id of any actor other than the viewed one.
     */
    public boolean isHiddenActor(int entityId) {
        return this.actors.stream().anyMatch(actor -> actor.player.getId() == entityId && actor != this.viewingActor);
    }

    /**
     * True for teleport, position-sync and move packets that target the viewed actor's player, so
     * only the positions this session sends move it on the spectator's client.
     */
    public boolean shouldSuppressNativeActorMovement(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        if (packet instanceof ClientboundTeleportEntityPacket teleport) return teleport.id() == this.viewingActor.player.getId();
        if (packet instanceof ClientboundEntityPositionSyncPacket sync) return sync.id() == this.viewingActor.player.getId();
        if (packet instanceof ClientboundMoveEntityPacket movement) {
            return movement.getEntity(listener.player.level()) == this.viewingActor.player;
        }
        return false;
    }

    /**
     * Shows the viewed player's name, status marker, playback marker and clock over the hotbar.
     * The status marker is chosen as disconnected, then dead, then paused, and the playback marker
     * as paused, then loading, so the text reads like "☠ name • current/total".
     */
    private void sendStatusOverlay() {
        String name = this.playerNames.getOrDefault(selectedPlayerUuid(), this.viewingActor.player.getGameProfile().name());
        // The shown time never exceeds the duration.
        long currentMs = Math.min(this.elapsedNanos / 1_000_000L, durationMs());
        boolean disconnected = ReplayPlayback.getReplayPlaybackStatus(selectedPlayerUuid()).disconnected();
        this.spectatorPlayer.sendOverlayMessage(Component.literal(String.format("%s%s • %s%s/%s",
                disconnected ? "❌ " : this.actorIsDead ? "☠ " : this.actorPaused ? "⏸ " : "", name,
                this.playbackPaused ? "⏸ " : isPlayerChunkLoaded() ? "" : "⏳ ", Utility.msToTimer(currentMs, 0),
                Utility.msToTimer(durationMs(), 0))));
    }

    /**
     * Clears transient combat, movement and riding state from a respawned actor, then re-sends its
     * own entity to the actor's connection, not the spectator's.
     */
    private void resetActor(ReplayPlayback.ReplayActor actor) {
        ServerPlayer player = actor.player;
        player.deathTime = 0;
        player.hurtTime = 0;
        player.hurtDuration = 0;
        player.clearFire();
        player.clearFreeze();
        player.removeAllEffects();
        player.setArrowCount(0);
        player.setStingerCount(0);
        player.stopUsingItem();
        if (player.isSleeping()) player.stopSleeping();
        if (player.isPassenger()) player.stopRiding();
        player.setAirSupply(player.getMaxAirSupply());
        player.setAbsorptionAmount(0.0f);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.stopFallFlying();
        player.setPose(Pose.STANDING);
        player.setShiftKeyDown(false);
        player.setSprinting(false);
        player.connection.send(new ClientboundRemoveEntitiesPacket(player.getId()));
        ServerEntity serverEntity = new ServerEntity(player.level(), player, 1, true,
                ReplayPlayback.NOOP_ENTITY_SYNCHRONIZER);
        serverEntity.sendPairingData(player, player.connection::send);
    }

    /**
     * A match event other than board, with its absolute time, type and raw data.
     */
    record ReplayEvent(long timeMs, String type, JsonObject data) {
    }

    record PlayerTrack(
            ReplayPlayback.ReplayActor actor,
            List<ReplayPlayback.PacketFrame> frames,
            JsonObject initialKeyframe,
            List<ReplayCheckpoint> checkpoints,
            ReplayBlockData.Timeline blockTimeline
    ) {
    }

    /**
     * A restore point: absolute time, the index in its track's frames where catch-up resumes, and
     * the player state at that time.
     */
    record ReplayCheckpoint(long timeMs, int frameIndex, JsonObject playerState) {
    }

    /**
     * A null dead or disconnected value means unchanged from the previous point.
     */
    record ReplayPlaybackStatusChange(long timeMs, Boolean dead, Boolean disconnected) {
    }

    record ReplayPlaybackStatusPoint(long timeMs, boolean dead, boolean disconnected) {
    }

    /**
     * Gathers the world the spectator should see at a seek target while catch-up frames run
     * silently: entities with their latest position and state packets, boss bars, block-break
     * stages, and the latest time and weather packets. emit then sends it all at once.
     */
    public static final class SeekAccumulator {
        private final Map<Integer, SeekEntityState> entities = new LinkedHashMap<>();
        private final Map<UUID, ServerBossEvent> bossBars = new LinkedHashMap<>();
        private final Map<BlockPos, SeekBlockBreak> blockBreaks = new HashMap<>();
        private boolean endGameSeen;
        private long endGameSeenAtMs = Long.MAX_VALUE;
        private ClientboundSetTimePacket timePacket;
        private ClientboundGameEventPacket rainStatePacket,
                rainLevelPacket, thunderLevelPacket;
        private record SeekBlockBreak(int breakerId, int progress) {}

        /**
         * Packet type paths whose latest effect on an entity must be replayed after that entity is
         * re-added.
         */
        private static final Set<String> PERSISTENT_ENTITY_PACKET_IDS = Set.of(
                "remove_mob_effect", "set_entity_data", "set_entity_link", "set_entity_motion",
                "set_equipment", "set_passengers", "update_attributes", "update_mob_effect");

        /**
         * Drops everything gathered, used when the viewed actor changes world or the win-game
         * event arrives.
         */
        private void resetWorld() { this.entities.clear(); this.bossBars.clear(); this.blockBreaks.clear(); this.timePacket = null; this.rainStatePacket = null; this.rainLevelPacket = null; this.thunderLevelPacket = null; }
        private void blockBreak(int breakerId, BlockPos pos, int progress) {
            // Negative progress removes the position; otherwise only the latest stage per position
            // is kept.
            if (progress < 0) this.blockBreaks.remove(pos); else this.blockBreaks.put(pos.immutable(), new SeekBlockBreak(breakerId, progress));
        }
        /**
         * Folds one packet into the gathered state. Boss bars are rebuilt as live objects, time
         * and weather keep only their latest packet, entity movement updates stored positions, and
         * listed state packets are queued per entity.
         */
        private void accept(Packet<?> packet, byte[] encodedPacket) {
            if (packet instanceof ClientboundBossEventPacket bossEvent) {
                bossEvent.dispatch(new ClientboundBossEventPacket.Handler() {
                    public void add(@NonNull UUID id, @NonNull Component name,
                                    float progress, BossEvent.@NonNull BossBarColor color,
                                    BossEvent.@NonNull BossBarOverlay overlay, boolean darkenScreen,
                                    boolean playMusic, boolean createWorldFog) {
                        ServerBossEvent event = new ServerBossEvent(id, name, color, overlay);
                        event.setProgress(progress);
                        event.setDarkenScreen(darkenScreen);
                        event.setPlayBossMusic(playMusic);
                        event.setCreateWorldFog(createWorldFog);
                        bossBars.put(id, event);
                    }
                    public void remove(@NonNull UUID id) { bossBars.remove(id); }
                    public void updateProgress(@NonNull UUID id, float progress) {
                        ServerBossEvent event = bossBars.get(id);
                        if (event != null) event.setProgress(progress);
                    }
                    public void updateName(@NonNull UUID id, @NonNull Component name) {
                        ServerBossEvent event = bossBars.get(id);
                        if (event != null) event.setName(name);
                    }
                    public void updateStyle(@NonNull UUID id, BossEvent.@NonNull BossBarColor color,
                                            BossEvent.@NonNull BossBarOverlay overlay) {
                        ServerBossEvent event = bossBars.get(id);
                        if (event != null) { event.setColor(color); event.setOverlay(overlay); }
                    }
                    public void updateProperties(@NonNull UUID id, boolean darkenScreen,
                                                 boolean playMusic, boolean createWorldFog) {
                        ServerBossEvent event = bossBars.get(id);
                        if (event != null) {
                            event.setDarkenScreen(darkenScreen);
                            event.setPlayBossMusic(playMusic);
                            event.setCreateWorldFog(createWorldFog);
                        }
                    }
                });
                return;
            }
            if (packet instanceof ClientboundSetTimePacket setTime) { this.timePacket = setTime; return; }
            if (packet instanceof ClientboundGameEventPacket gameEvent) {
                // The win-game event sets endGameSeen and clears everything gathered before it.
                if (gameEvent.getEvent() == ClientboundGameEventPacket.WIN_GAME) {
                    this.endGameSeen = true;
                    resetWorld();
                } else if (gameEvent.getEvent() == ClientboundGameEventPacket.START_RAINING
                        || gameEvent.getEvent() == ClientboundGameEventPacket.STOP_RAINING) this.rainStatePacket = gameEvent;
                else if (gameEvent.getEvent() == ClientboundGameEventPacket.RAIN_LEVEL_CHANGE) this.rainLevelPacket = gameEvent;
                else if (gameEvent.getEvent() == ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE) this.thunderLevelPacket = gameEvent;
                return;
            }
            if (packet instanceof ClientboundAddEntityPacket add) { this.entities.put(add.getId(), new SeekEntityState(add)); return; }
            if (packet instanceof ClientboundRemoveEntitiesPacket remove) {
                for (int id : remove.getEntityIds()) this.entities.remove(id);
                return;
            }
            if (packet instanceof ClientboundMoveEntityPacket move) {
                // The entity id for move and head-rotation packets is read from the encoded bytes.
                SeekEntityState state = this.entities.get(firstPacketVarInt(encodedPacket));
                if (state != null) state.move(move);
                return;
            }
            if (packet instanceof ClientboundEntityPositionSyncPacket sync) {
                SeekEntityState state = this.entities.get(sync.id());
                if (state != null) state.sync(sync.values());
                return;
            }
            if (packet instanceof ClientboundTeleportEntityPacket teleport) {
                SeekEntityState state = this.entities.get(teleport.id());
                if (state != null) state.teleport(teleport);
                return;
            }
            if (packet instanceof ClientboundRotateHeadPacket rotateHead) {
                SeekEntityState state = this.entities.get(firstPacketVarInt(encodedPacket));
                if (state != null) state.rotateHead(rotateHead);
                return;
            }
            String id = packet.type().id().getPath();
            if (PERSISTENT_ENTITY_PACKET_IDS.contains(id)) {
                Integer entityId = packetEntityId(packet);
                // Packets for entities that were never added during catch-up are ignored.
                SeekEntityState state = entityId == null ? null : this.entities.get(entityId);
                if (state != null) state.persistentPackets.add(packet);
            }
        }
        /**
         * Sends time and weather, boss bars, entities with their queued packets, then block-break
         * stages, adding entity ids and break positions to the caller's sets so the next seek can
         * undo them.
         */
        private void emit(ServerPlayer player, ServerLevel level, Set<Integer> replayWorldEntities,
                          Set<BlockPos> activeBlockBreaks) {
            emitEnvironmentPacket(player, level, this.timePacket);
            emitEnvironmentPacket(player, level, this.rainStatePacket);
            emitEnvironmentPacket(player, level, this.rainLevelPacket);
            emitEnvironmentPacket(player, level, this.thunderLevelPacket);
            for (ServerBossEvent bossBar : bossBars.values()) {
                ReplayPlayback.sendReplayWorldPacket(player, ClientboundBossEventPacket.createAddPacket(bossBar));
            }
            for (SeekEntityState state : this.entities.values()) {
                player.connection.send(state.addPacket());
                for (Packet<?> packet : state.persistentPackets) player.connection.send(packet);
                replayWorldEntities.add(state.id);
            }
            for (Map.Entry<BlockPos, SeekBlockBreak> entry : this.blockBreaks.entrySet()) {
                player.connection.send(new ClientboundBlockDestructionPacket(
                        entry.getValue().breakerId, entry.getKey(), entry.getValue().progress));
                activeBlockBreaks.add(entry.getKey());
            }
        }
        private Set<UUID> bossBarIds() {
            // Returns the live key set of the map, not a copy.
            return this.bossBars.keySet();
        }

        /**
         * Returns the first gathered entity whose latest passengers packet lists the id, or null.
         */
        private Integer vehicleForPassenger(int passengerId) {
            for (SeekEntityState state : this.entities.values()) {
                if (state.hasPassenger(passengerId)) return state.id;
            }
            return null;
        }

        private static void emitEnvironmentPacket(ServerPlayer player, ServerLevel level,
                                                  Packet<?> packet) {
            // A packet type never seen during catch-up is skipped.
            if (packet == null) return;
            ReplayPlayback.applyRecordedEnvironment(level, packet);
            ReplayPlayback.sendReplayWorldPacket(player, packet);
        }

        /**
         * Finds the entity a listed packet is about: the source for entity links and the vehicle
         * for passenger lists; any other packet gives null.
         */
        private static Integer packetEntityId(Packet<?> packet) {
            if (packet instanceof ClientboundRemoveMobEffectPacket removeMobEffect) {
                return removeMobEffect.entityId();
            }
            if (packet instanceof ClientboundSetEntityDataPacket entityData) {
                return entityData.id();
            }
            if (packet instanceof ClientboundSetEntityLinkPacket entityLink) {
                return entityLink.getSourceId();
            }
            if (packet instanceof ClientboundSetEntityMotionPacket entityMotion) {
                return entityMotion.id();
            }
            if (packet instanceof ClientboundSetEquipmentPacket equipment) {
                return equipment.getEntity();
            }
            if (packet instanceof ClientboundSetPassengersPacket passengers) {
                return passengers.getVehicle();
            }
            if (packet instanceof ClientboundUpdateAttributesPacket attributes) {
                return attributes.getEntityId();
            }
            if (packet instanceof ClientboundUpdateMobEffectPacket mobEffect) {
                return mobEffect.getEntityId();
            }
            return null;
        }

        // Reads the entity id that follows the packet id in the encoded bytes.
        private static int firstPacketVarInt(byte[] encodedPacket) {
            ByteBuf buffer = Unpooled.wrappedBuffer(encodedPacket);
            try {
                FriendlyByteBuf input = new FriendlyByteBuf(buffer);
                // The first VarInt is the packet id and is skipped.
                input.readVarInt();
                return input.readVarInt();
            } catch (RuntimeException exception) {
                // Unreadable bytes give Integer.MIN_VALUE, which is then looked up as an entity
                // id.
                return Integer.MIN_VALUE;
            } finally {
                // The wrapped buffer is released whether the read succeeds or fails.
                buffer.release();
            }
        }
    }

    /**
     * Position, rotation, motion and queued state packets of an entity seen during catch-up,
     * enough to build a fresh add packet at the target time.
     */
    private static final class SeekEntityState {
        private final int id;
        private final UUID uuid;
        private final EntityType<?> type;
        private final int data;
        private double x, y, z;
        private float yRot, xRot;
        private double yHeadRot;
        private Vec3 movement;
        private final List<Packet<?>> persistentPackets = new ArrayList<>();

        private SeekEntityState(ClientboundAddEntityPacket packet) {
            this.id = packet.getId(); this.uuid = packet.getUUID(); this.type = packet.getType();
            this.data = packet.getData(); this.x = packet.getX(); this.y = packet.getY();
            this.z = packet.getZ(); this.yRot = packet.getYRot(); this.xRot = packet.getXRot();
            this.yHeadRot = packet.getYHeadRot(); this.movement = packet.getMovement();
        }
        /**
         * Relative moves are in 1/4096 of a block, so an x delta of 8192 moves the entity 2.0
         * blocks.
         */
        private void move(ClientboundMoveEntityPacket packet) {
            if (packet.hasPosition()) {
                this.x += packet.getXa() / 4096.0; this.y += packet.getYa() / 4096.0;
                this.z += packet.getZa() / 4096.0;
            }
            if (packet.hasRotation()) { this.yRot = packet.getYRot(); this.xRot = packet.getXRot(); }
        }
        /**
         * Replaces position, rotation and motion with absolute values.
         */
        private void sync(PositionMoveRotation values) {
            this.x = values.position().x(); this.y = values.position().y(); this.z = values.position().z();
            this.yRot = values.yRot(); this.xRot = values.xRot(); this.movement = values.deltaMovement();
        }
        /**
         * Resolves the teleport against the current state, applying any relative flags, then
         * stores the result.
         */
        private void teleport(ClientboundTeleportEntityPacket packet) {
            sync(PositionMoveRotation.calculateAbsolute(
                    new PositionMoveRotation(
                            new Vec3(this.x, this.y, this.z), this.movement,
                            this.yRot, this.xRot), packet.change(), packet.relatives()));
        }
        private void rotateHead(ClientboundRotateHeadPacket packet) { this.yHeadRot = packet.getYHeadRot(); }
        /**
         * Only the latest passengers packet counts, because each one resets the answer before
         * checking its own list.
         */
        private boolean hasPassenger(int passengerId) {
            boolean present = false;
            for (Packet<?> packet : this.persistentPackets) {
                if (packet instanceof ClientboundSetPassengersPacket passengers) {
                    present = false;
                    for (int id : passengers.getPassengers()) {
                        if (id == passengerId) { present = true; break; }
                    }
                }
            }
            return present;
        }
        /**
         * Builds an add packet from the entity's state at the target.
         */
        private Packet<?> addPacket() {
            return new ClientboundAddEntityPacket(this.id, this.uuid, this.x, this.y, this.z, this.xRot,
                    this.yRot, this.type, this.data, this.movement, this.yHeadRot);
        }
    }
}
