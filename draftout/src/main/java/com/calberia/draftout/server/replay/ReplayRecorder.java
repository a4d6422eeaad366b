/*
 * Records one player's session into four gzip-compressed streams: a binary packet log, JSON-lines
 * keyframes, JSON-lines player-state diffs, and block data handed to a block recorder. Static
 * hooks called from networking, teleport and block code forward to the single active session. Its
 * synchronized methods encode chosen serverbound packets and world clientbound packets with the
 * game codecs, and write each one with a record type and a millisecond time delta. The end-of-tick
 * callback refreshes the dimension, the nearby entity set and mounted vehicles, then writes the
 * first keyframe, periodic state diffs and a full keyframe every five seconds. Compressed bytes
 * wait in memory per stream and go to ReplayUploadSession about once a second and on stop; any
 * write failure ends the session.
 */
package com.calberia.draftout.server.replay;

import com.calberia.draftout.Lockout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.BundlePacket;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityPositionSyncPacket;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.network.protocol.game.ClientboundMoveMinecartPacket;
import net.minecraft.network.protocol.game.ClientboundProjectilePowerPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.clock.ClockNetworkState;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Per-session state. At most one instance is reachable through active, and once a session finishes
 * its stream fields are null, which every entry point checks through packetWriter before writing.
 */
public final class ReplayRecorder {
    private static final Gson GSON = new Gson();
    /**
     * Time between full keyframes. The next one is due this long after the previous keyframe's own
     * time, so a keyframe taken at 5012 ms schedules the next for 10012 ms.
     */
    private static final long KEYFRAME_INTERVAL_MS = 5_000L;
    /**
     * Time between handing buffered compressed bytes to the upload session; checked on each tick,
     * so the real spacing is rounded up to a tick boundary.
     */
    private static final long UPLOAD_INTERVAL_MS = 1_000L;
    /**
     * Air and effects are compared only on every fifth tick, counted from the last timed sample.
     * Other state fields are compared on every tick.
     */
    private static final int TIMED_STATE_SAMPLE_INTERVAL_TICKS = 5;
    /**
     * Shared synchronizer given to each temporary ServerEntity built in writeEntityAddPackets,
     * which exists only to produce pairing packets.
     */
    private static final ServerEntity.Synchronizer NOOP_ENTITY_SYNCHRONIZER = new NoOpEntitySynchronizer();
    private static final int ENTITY_RECORD_RANGE = 50;
    /**
     * Squared so the range test can compare directly with distanceToSqr; 50 blocks gives 2500.0.
     */
    private static final double ENTITY_RECORD_RANGE_SQUARED = (double) ENTITY_RECORD_RANGE * ENTITY_RECORD_RANGE;
    /**
     * Entity types recorded at any distance within the player's level, so the dragon stays in the
     * replay beyond the 50-block range.
     */
    private static final Set<EntityType<?>> BYPASS_ENTITY_RANGE = Set.of(EntityType.ENDER_DRAGON);
    /**
     * Tag bytes that open each packet-log record and tell a reader which layout follows.
     */
    private static final int RECORD_SERVERBOUND = 1;
    private static final int RECORD_CLIENTBOUND = 2;
    private static final int RECORD_DIMENSION = 3;
    private static final int RECORD_BLOCK_BREAK = 4;
    /**
     * Paths of the clientbound packet type ids that count as world packets. Any other clientbound
     * packet is dropped, except block updates, which are routed to the block recorder before this
     * set is checked.
     */
    private static final Set<String> WORLD_PACKET_IDS = Set.of(
        "add_entity",
        "animate",
        "block_destruction",
        "boss_event",
        "damage_event",
        "entity_event",
        "entity_position_sync",
        "explode",
        "game_event",
        "hurt_animation",
        "initialize_border",
        "level_event",
        "level_particles",
        "map_item_data",
        "move_entity_pos",
        "move_entity_pos_rot",
        "move_entity_rot",
        "move_minecart_along_track",
        "projectile_power",
        "remove_entities",
        "remove_mob_effect",
        "rotate_head",
        "set_border_center",
        "set_entity_data",
        "set_entity_link",
        "set_entity_motion",
        "set_equipment",
        "set_passengers",
        "sound",
        "set_time",
        "stop_sound",
        "take_item_entity",
        "teleport_entity",
        "update_attributes",
        "update_mob_effect"
    );
    /**
     * Finds the entity a clientbound packet is about. getPacketEntityId applies the first entry
     * whose class matches. Packets with no entry, or whose lookup finds no entity in the level,
     * give null and are then kept regardless of range.
     */
    private static final Map<Class<?>, BiFunction<ServerPlayer, Packet<?>, Integer>> PACKET_ENTITY_ID_LOOKUPS = Map.ofEntries(
        entityIdLookup(ClientboundAnimatePacket.class, (player, packet) -> packet.getId()),
        entityIdLookup(ClientboundBlockDestructionPacket.class, (player, packet) -> packet.getId()),
        entityIdLookup(ClientboundDamageEventPacket.class, (player, packet) -> packet.entityId()),
        entityIdLookup(ClientboundEntityEventPacket.class, (player, packet) -> entityId(packet.getEntity(player.level()))),
        entityIdLookup(ClientboundEntityPositionSyncPacket.class, (player, packet) -> packet.id()),
        entityIdLookup(ClientboundHurtAnimationPacket.class, (player, packet) -> packet.id()),
        entityIdLookup(ClientboundMoveEntityPacket.class, (player, packet) -> entityId(packet.getEntity(player.level()))),
        entityIdLookup(ClientboundMoveMinecartPacket.class, (player, packet) -> packet.entityId()),
        entityIdLookup(ClientboundProjectilePowerPacket.class, (player, packet) -> packet.getId()),
        entityIdLookup(ClientboundRemoveMobEffectPacket.class, (player, packet) -> packet.entityId()),
        entityIdLookup(ClientboundRotateHeadPacket.class, (player, packet) -> entityId(packet.getEntity(player.level()))),
        entityIdLookup(ClientboundSetEntityDataPacket.class, (player, packet) -> packet.id()),
        entityIdLookup(ClientboundSetEntityLinkPacket.class, (player, packet) -> packet.getSourceId()),
        entityIdLookup(ClientboundSetEntityMotionPacket.class, (player, packet) -> packet.id()),
        entityIdLookup(ClientboundSetEquipmentPacket.class, (player, packet) -> packet.getEntity()),
        entityIdLookup(ClientboundSetPassengersPacket.class, (player, packet) -> packet.getVehicle()),
        entityIdLookup(ClientboundTakeItemEntityPacket.class, (player, packet) -> packet.getItemId()),
        entityIdLookup(ClientboundTeleportEntityPacket.class, (player, packet) -> packet.id()),
        entityIdLookup(ClientboundUpdateAttributesPacket.class, (player, packet) -> packet.getEntityId()),
        entityIdLookup(ClientboundUpdateMobEffectPacket.class, (player, packet) -> packet.getEntityId())
    );

    /**
     * The live session. Static hooks read it once into a local, so a concurrent stop that sets it
     * to null cannot affect a call already in progress.
     */
    private static volatile ReplayRecorder active;
    /**
     * Per-thread flag that recordPortalBlocks checks, so only block changes made between
     * beginPortalBlockCapture and endPortalBlockCapture on the same thread are captured.
     */
    private static final ThreadLocal<Boolean> CAPTURING_PORTAL_BLOCKS = ThreadLocal.withInitial(() -> false);

    private MinecraftServer server;
    /**
     * The listener serverboundProtocol was bound with; encodePacket rebinds the protocol whenever
     * a different listener is passed.
     */
    private ServerGamePacketListenerImpl serverboundProtocolListener;
    private ProtocolInfo<ClientGamePacketListener> clientboundProtocol;
    private ProtocolInfo<ServerGamePacketListener> serverboundProtocol;
    private ServerPlayer player;
    /**
     * Volatile because it is read inside serialization; it is written only under the session lock
     * in updatePauseState.
     */
    private volatile boolean playerPaused;
    /**
     * Last dimension written as a RECORD_DIMENSION record. Null forces the next
     * writeDimensionIfChanged call to write one.
     */
    private String playerDimension;
    /**
     * Baseline that the next state diff compares against, stored without timeMs; null until
     * initPlayerState runs.
     */
    private JsonObject lastPlayerState;
    private int ticksSinceLastTimedStateSample;
    /**
     * Air and effects as of the last timed sample. They are kept apart from lastPlayerState
     * because those two fields are diffed only on sampled ticks.
     */
    private int lastRecordedAir;
    private JsonArray lastRecordedEffects;
    /**
     * Ids whose add packets have been written to the log with no removal since. Only these
     * entities' world packets pass shouldRecordEntityPacket.
     */
    private final Set<Integer> activeEntityIds = new HashSet<>();
    /**
     * Last written transform for each tracked vehicle in the player's mount chain, used to skip
     * unchanged position syncs.
     */
    private final Map<Integer, VehicleTransform> mountedVehicleTransforms = new HashMap<>();
    /**
     * Dimension that activeEntityIds belongs to; when the player's level changes, the whole set is
     * removed and rebuilt.
     */
    private String entityCacheDimension;
    /**
     * Each writer wraps a gzip stream whose output lands in the paired UploadChunkOutputStream.
     */
    private DataOutputStream packetWriter;
    private UploadChunkOutputStream packetUpload;
    private BufferedWriter keyframeWriter;
    private UploadChunkOutputStream keyframeUpload;
    private BufferedWriter stateWriter;
    private UploadChunkOutputStream stateUpload;
    private DataOutputStream blockWriter;
    private UploadChunkOutputStream blockUpload;
    private ReplayBlockData.Recorder blockRecorder;
    private long startNanos;
    private long nextKeyframeAtMs;
    /**
     * Count of records written to the packet log so far; keyframes store it as packetSequence so a
     * reader knows where to resume in the log.
     */
    private long nextPacketSequence;
    /**
     * Elapsed time of the last packet-log record; each new record stores its distance from this.
     */
    private long lastPacketTimeMs;
    private boolean wroteInitialKeyframe;
    private long nextUploadAtMs;
    /**
     * Value returned by ReplayUploadSession.beginSegment and passed with every drained chunk of
     * this session.
     */
    private int uploadGeneration;

    /**
     * Registers the tick and server-stopping hooks. Stopping the server finishes any live session
     * through stop.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(ReplayRecorder::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> stop());
    }

    /**
     * True only while a session is published and its streams are still open.
     */
    public static boolean isRecording() {
        ReplayRecorder session = active;
        return session != null && session.packetWriter != null;
    }

    /**
     * Synchronized on the class together with stop, so two starts cannot both pass the check.
     * Returns false without touching anything when a session is already recording. The session is
     * published only after start succeeds, so a failed start leaves active unchanged.
     */
    public static synchronized boolean startRecording(MinecraftServer minecraftServer, boolean rejoin) throws IOException {
        if (isRecording()) {
            return false;
        }
        ReplayRecorder session = new ReplayRecorder();
        session.start(minecraftServer, rejoin);
        active = session;
        return true;
    }

    /**
     * Streams are built in locals first so the catch block can close whatever was opened before a
     * failure. Every other field is reset here, so a session starts with no dimension, no baseline
     * state and no tracked entities.
     */
    private void start(MinecraftServer minecraftServer, boolean rejoin) throws IOException {
        DataOutputStream packets = null;
        BufferedWriter keyframes = null;
        BufferedWriter states = null;
        DataOutputStream blocks = null;
        try {
            // Records the first player in the list; List.getFirst throws on an empty list, and the
            // catch turns that into an IOException.
            ServerPlayer recordingPlayer = minecraftServer.getPlayerList().getPlayers().getFirst();
            // Called before any stream exists; its generation tags every chunk this session
            // uploads.
            uploadGeneration = ReplayUploadSession.beginSegment(rejoin);
            packetUpload = new UploadChunkOutputStream(1);
            keyframeUpload = new UploadChunkOutputStream(2);
            stateUpload = new UploadChunkOutputStream(3);
            blockUpload = new UploadChunkOutputStream(4);
            // The final true enables sync flush, so each flush pushes the compressed bytes written
            // so far into the upload buffer rather than holding them in the deflater.
            packets = new DataOutputStream(new GZIPOutputStream(packetUpload, 64 * 1024, true));
            keyframes = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(keyframeUpload, 16 * 1024, true), StandardCharsets.UTF_8));
            states = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(stateUpload, 16 * 1024, true), StandardCharsets.UTF_8));
            blocks = new DataOutputStream(new GZIPOutputStream(blockUpload, 16 * 1024, true));

            this.server = minecraftServer;
            this.player = recordingPlayer;
            this.packetWriter = packets;
            this.keyframeWriter = keyframes;
            this.stateWriter = states;
            this.blockWriter = blocks;
            this.blockRecorder = new ReplayBlockData.Recorder(this.blockWriter);
            this.startNanos = System.nanoTime();
            // Provisional; tickInternal resets it from the time the first keyframe is actually
            // written.
            this.nextKeyframeAtMs = KEYFRAME_INTERVAL_MS;
            this.nextPacketSequence = 0;
            this.lastPacketTimeMs = 0;
            this.wroteInitialKeyframe = false;
            this.nextUploadAtMs = UPLOAD_INTERVAL_MS;
            this.serverboundProtocol = null;
            this.serverboundProtocolListener = null;
            // The clientbound protocol needs only registry access, so it is bound once here. The
            // serverbound one also needs a listener and is bound lazily in encodePacket.
            this.clientboundProtocol = GameProtocols.CLIENTBOUND_TEMPLATE.bind(RegistryFriendlyByteBuf.decorator(server.registryAccess()));
            this.playerDimension = null;
            this.lastPlayerState = null;
            this.ticksSinceLastTimedStateSample = 0;
            this.lastRecordedAir = 0;
            this.lastRecordedEffects = null;
            this.activeEntityIds.clear();
            this.mountedVehicleTransforms.clear();
            this.entityCacheDimension = null;
        } catch (Exception exception) {
            closeQuietly(packets);
            closeQuietly(keyframes);
            closeQuietly(states);
            closeQuietly(blocks);
            clearState();
            Lockout.error("Could not start replay recording", exception);
            if (exception instanceof IOException ioException) {
                throw ioException;
            }
            throw new IOException("Could not start replay recording", exception);
        }
    }

    /**
     * Clears active before finishing, so hooks that arrive while the streams close find no
     * session. Returns false when nothing was recording or the final flush failed.
     */
    public static synchronized boolean stop() {
        ReplayRecorder session = active;
        if (session == null) {
            return false;
        }
        active = null;
        return session.finishRecording();
    }

    /**
     * Returns false at once if the streams are already gone, so a second call, for example from
     * failRecording, does nothing. Writers are flushed and drained before closing; the streams are
     * closed even when the flush fails.
     */
    private synchronized boolean finishRecording() {
        if (packetWriter == null) {
            return false;
        }
        boolean flushed = true;
        try {
            flushWriters();
            drainUploads(elapsedMs());
        } catch (IOException exception) {
            flushed = false;
            Lockout.error("Could not flush replay upload", exception);
        } finally {
            closeQuietly(packetWriter);
            closeQuietly(keyframeWriter);
            closeQuietly(stateWriter);
            closeQuietly(blockWriter);
            // Closing the gzip streams writes their trailers into the upload buffers, so a second
            // drain is needed to pass those last bytes on.
            drainUploads(elapsedMs());
            clearState();
        }
        return flushed;
    }

    /**
     * Hook for each packet the server receives from a client; returns at once when no session is
     * active.
     */
    public static void recordServerboundPacket(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.recordServerboundPacketInternal(listener, packet);
    }

    /**
     * Only packets picked by isRecordedServerboundPacket are kept. The packet is encoded before
     * anything is written, so an encode error ends the session without leaving a partial record. A
     * dimension record goes ahead of the packet so a reader applies it in the right level.
     */
    private synchronized void recordServerboundPacketInternal(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        if (packetWriter == null || !isRecordedServerboundPacket(packet)) {
            return;
        }

        byte[] packetData;
        try {
            packetData = encodePacket(listener, packet);
        } catch (Exception exception) {
            Lockout.error("Could not encode replay packet " + packet.type(), exception);
            failRecording(exception);
            return;
        }

        try {
            writeDimensionIfChanged(listener.player);
            writePacketRecord(RECORD_SERVERBOUND, packetData);
        } catch (IOException exception) {
            failRecording(exception);
        }
    }

    /**
     * Hook for each packet the server sends to a client; returns at once when no session is
     * active.
     */
    public static void recordClientboundPacket(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.recordClientboundPacketInternal(listener, packet);
    }

    /**
     * Bundles are unpacked and each sub-packet passes through the same filters, so a bundle never
     * appears as a single record. Null packets are ignored.
     */
    private synchronized void recordClientboundPacketInternal(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        if (packetWriter == null || packet == null) {
            return;
        }
        if (packet instanceof BundlePacket<?> bundle) {
            for (Packet<?> bundledPacket : bundle.subPackets()) {
                recordClientboundPacketInternal(listener, bundledPacket);
            }
            return;
        }
        // Single and section block updates go to the block recorder with the player's dimension
        // and the current time, not to the packet log.
        if (packet instanceof ClientboundBlockUpdatePacket || packet instanceof ClientboundSectionBlocksUpdatePacket) {
            try {
                blockRecorder.record(listener.player.level().dimension().identifier().toString(), packet, elapsedMs());
            } catch (IOException exception) {
                Lockout.error("Could not encode replay block update", exception);
                failRecording(exception);
            }
            return;
        }
        if (!isReplayWorldPacket(packet)) {
            return;
        }

        try {
            writeDimensionIfChanged(listener.player);
            // The entity range is refreshed before filtering, so an entity that has just come into
            // range gets its add packets ahead of this packet.
            updateEntityRange(listener.player);
            if (!shouldRecordEntityPacket(listener.player, packet)) {
                return;
            }
            writePacketRecord(RECORD_CLIENTBOUND, encodeClientboundPacket(packet));
        } catch (Exception exception) {
            Lockout.error("Could not encode clientbound replay packet " + packet.type(), exception);
            failRecording(exception);
        }
    }

    /**
     * Matches on the path only, so the namespace of the packet type id is not compared.
     */
    static boolean isReplayWorldPacket(Packet<?> packet) {
        return WORLD_PACKET_IDS.contains(packet.type().id().getPath());
    }

    /**
     * Keeps activeEntityIds equal to the non-player, not-removed entities in the player's level
     * that are within range or of a bypass type. New ids get add packets at once; ids that drop
     * out share one remove packet and lose their vehicle transform. The test rejects only
     * distances greater than the limit, so a squared distance of exactly 2500 is kept and 2601 (51
     * blocks) is dropped.
     */
    private void updateEntityRange(ServerPlayer player) throws IOException {
        String dimension = player.level().dimension().identifier().toString();
        // On a level change, removal is written for every entity of the old level before the set
        // and vehicle cache are reset.
        if (!dimension.equals(this.entityCacheDimension)) {
            writeEntityRemovePackets(this.activeEntityIds);
            this.activeEntityIds.clear();
            this.mountedVehicleTransforms.clear();
            this.entityCacheDimension = dimension;
        }

        Set<Integer> desiredIds = new HashSet<>();
        ServerLevel level = player.level();
        for (Entity entity : level.getAllEntities()) {
            // ServerPlayer entities, including the recorded player, are never tracked here.
            if (entity instanceof ServerPlayer || entity.isRemoved()) {
                continue;
            }
            if (!BYPASS_ENTITY_RANGE.contains(entity.getType()) && entity.distanceToSqr(player) > ENTITY_RECORD_RANGE_SQUARED) {
                continue;
            }
            desiredIds.add(entity.getId());
            // Set.add returns true only for ids not already tracked, so add packets are written
            // once per entry into range.
            if (this.activeEntityIds.add(entity.getId())) {
                writeEntityAddPackets(player, level, entity);
            }
        }

        Set<Integer> removedIds = new HashSet<>(this.activeEntityIds);
        removedIds.removeAll(desiredIds);
        writeEntityRemovePackets(removedIds);
        this.activeEntityIds.removeAll(removedIds);
        removedIds.forEach(this.mountedVehicleTransforms::remove);
    }

    // Writes the player's own movement and a position sync for each tracked vehicle whose transform changed.
    private void recordMountedTransforms(ServerPlayer player) throws IOException {
        // When the player is not riding, the cache is cleared so the next mount writes a fresh
        // sync for each vehicle.
        if (!player.isPassenger()) {
            this.mountedVehicleTransforms.clear();
            return;
        }
        // The rider's own position is written here because the public recordAuthoritativeMovement
        // skips passengers.
        if (player.connection != null) {
            recordAuthoritativeMovementInternal(player.connection, player);
        }

        Set<Integer> currentVehicleIds = new HashSet<>();
        // Walks from the immediate vehicle up to the root. Vehicles not in activeEntityIds are
        // skipped because the log holds no add packet for them.
        for (Entity vehicle = player.getVehicle(); vehicle != null; vehicle = vehicle.getVehicle()) {
            if (!this.activeEntityIds.contains(vehicle.getId())) {
                continue;
            }
            currentVehicleIds.add(vehicle.getId());
            VehicleTransform current = VehicleTransform.of(vehicle);
            VehicleTransform previous = this.mountedVehicleTransforms.put(vehicle.getId(), current);
            // A sync is written the first time a vehicle is seen and whenever its position,
            // rotation or ground flag differ; record equality compares the Vec3 with equals.
            if (previous == null || !current.equals(previous)) {
                writePacketRecord(RECORD_CLIENTBOUND, encodeClientboundPacket(ClientboundEntityPositionSyncPacket.of(vehicle)));
            }
        }
        // Forgets vehicles that have left the chain, so remounting one later writes a sync again.
        this.mountedVehicleTransforms.keySet().removeIf(id -> !currentVehicleIds.contains(id));
    }

    /**
     * Builds a temporary ServerEntity to collect the pairing packets a client would get for this
     * entity, then adds one effect packet for each active effect on living entities. Each packet
     * becomes its own clientbound record.
     */
    private void writeEntityAddPackets(ServerPlayer player, ServerLevel level, Entity entity) throws IOException {
        ServerEntity serverEntity = new ServerEntity(level, entity, entity.getType().updateInterval(), entity.getType().trackDeltas(), NOOP_ENTITY_SYNCHRONIZER);
        List<Packet<ClientGamePacketListener>> packets = new ArrayList<>();
        serverEntity.sendPairingData(player, packets::add);
        if (entity instanceof LivingEntity livingEntity) {
            for (var effect : livingEntity.getActiveEffects()) {
                packets.add(new ClientboundUpdateMobEffectPacket(entity.getId(), effect, false));
            }
        }
        for (Packet<ClientGamePacketListener> packet : packets) {
            writePacketRecord(RECORD_CLIENTBOUND, encodeClientboundPacket(packet));
        }
    }

    /**
     * Writes one remove packet listing every id in set iteration order; an empty set writes
     * nothing.
     */
    private void writeEntityRemovePackets(Set<Integer> entityIds) throws IOException {
        if (entityIds.isEmpty()) {
            return;
        }
        int[] ids = entityIds.stream().mapToInt(Integer::intValue).toArray();
        writePacketRecord(RECORD_CLIENTBOUND, encodeClientboundPacket(new ClientboundRemoveEntitiesPacket(ids)));
    }

    /**
     * Live add and remove packets are dropped because updateEntityRange writes its own. A packet
     * with no resolvable entity, or one about the recorded player, is kept. Otherwise the packet
     * is kept only when its entity is tracked: a move packet for an untracked entity 80 blocks
     * away is dropped.
     */
    private boolean shouldRecordEntityPacket(ServerPlayer player, Packet<?> packet) {
        if (packet instanceof ClientboundAddEntityPacket || packet instanceof ClientboundRemoveEntitiesPacket) {
            return false;
        }
        Integer entityId = getPacketEntityId(player, packet);
        if (entityId == null || isRecordedPlayerEntityId(entityId)) {
            return true;
        }
        return this.activeEntityIds.contains(entityId);
    }

    /**
     * Compares with the session's player, not the listener's player.
     */
    private boolean isRecordedPlayerEntityId(int entityId) {
        return this.player.getId() == entityId;
    }

    /**
     * Takes the first entry whose class accepts the packet; returns null when no entry matches.
     */
    private static Integer getPacketEntityId(ServerPlayer player, Packet<?> packet) {
        for (Map.Entry<Class<?>, BiFunction<ServerPlayer, Packet<?>, Integer>> entry : PACKET_ENTITY_ID_LOOKUPS.entrySet()) {
            if (entry.getKey().isInstance(packet)) {
                return entry.getValue().apply(player, packet);
            }
        }
        return null;
    }

    /**
     * Wraps a lookup typed to one packet class so the map can hold every lookup under one
     * signature. The cast succeeds because getPacketEntityId calls it only after isInstance has
     * matched.
     */
    private static <T extends Packet<?>> Map.Entry<Class<?>, BiFunction<ServerPlayer, Packet<?>, Integer>> entityIdLookup(
        Class<T> packetType,
        BiFunction<ServerPlayer, T, Integer> lookup
    ) {
        return Map.entry(
            packetType,
            (player, packet) -> lookup.apply(player, packetType.cast(packet))
        );
    }

    /**
     * Returns null for a missing entity, which shouldRecordEntityPacket treats as a packet to
     * keep.
     */
    private static Integer entityId(Entity entity) {
        return entity == null ? null : entity.getId();
    }

    /**
     * Hook for block-break progress; returns at once when no session is active.
     */
    public static void recordClientBlockBreak(BlockPos pos, int progress) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.recordClientBlockBreakInternal(pos, progress);
    }

    /**
     * Layout: type byte, time delta, position packed into a long, and progress written with
     * writeByte, which keeps only its low eight bits. No dimension check is made before this
     * record.
     */
    private synchronized void recordClientBlockBreakInternal(BlockPos pos, int progress) {
        if (packetWriter == null) {
            return;
        }

        try {
            packetWriter.writeByte(RECORD_BLOCK_BREAK);
            writeTimeDelta();
            packetWriter.writeLong(pos.asLong());
            packetWriter.writeByte(progress);
            nextPacketSequence++;
        } catch (IOException exception) {
            failRecording(exception);
        }
    }

    /**
     * Passengers are skipped here; while riding, recordMountedTransforms writes their movement on
     * each tick.
     */
    public static void recordAuthoritativeMovement(ServerGamePacketListenerImpl listener) {
        ReplayRecorder session = active;
        if (session == null || listener.player.isPassenger()) {
            return;
        }
        session.recordAuthoritativeMovementInternal(listener);
    }

    private synchronized void recordAuthoritativeMovementInternal(ServerGamePacketListenerImpl listener) {
        recordAuthoritativeMovementInternal(listener, listener.player);
    }

    /**
     * Builds a synthetic position-and-rotation move packet from the server's view of the player
     * and encodes it with the serverbound codec, so a reader treats it like a client move packet.
     * A dimension record goes first if the level has changed.
     */
    private synchronized void recordAuthoritativeMovementInternal(ServerGamePacketListenerImpl listener, ServerPlayer player) {
        if (packetWriter == null) {
            return;
        }

        ServerboundMovePlayerPacket.PosRot movementPacket = new ServerboundMovePlayerPacket.PosRot(
            player.getX(),
            player.getY(),
            player.getZ(),
            player.getYRot(),
            player.getXRot(),
            player.onGround(),
            player.horizontalCollision
        );

        try {
            writeDimensionIfChanged(player);
            writePacketRecord(RECORD_SERVERBOUND, encodePacket(listener, movementPacket));
        } catch (Exception exception) {
            Lockout.error("Could not encode authoritative replay movement", exception);
            failRecording(exception);
        }
    }

    public static void recordDimensionTransition(ServerPlayer player, TeleportTransition transition) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.recordDimensionTransitionInternal(player, transition);
    }

    /**
     * Teleports within the same level are ignored. For a level change the record uses the
     * destination position and rotation from the transition, not the player's current ones, and
     * sets playerDimension so writeDimensionIfChanged does not repeat it later.
     */
    private synchronized void recordDimensionTransitionInternal(ServerPlayer player, TeleportTransition transition) {
        if (packetWriter == null || transition.newLevel() == player.level()) {
            return;
        }
        this.player = player;
        String dimension = transition.newLevel().dimension().identifier().toString();
        if (dimension.equals(playerDimension)) {
            return;
        }
        playerDimension = dimension;
        try {
            writeDimensionRecord(dimension, transition.position(), transition.yRot(), transition.xRot());
        } catch (IOException exception) {
            failRecording(exception);
        }
    }

    /**
     * Turns on portal block capture for the calling thread only.
     */
    public static void beginPortalBlockCapture() {
        CAPTURING_PORTAL_BLOCKS.set(true);
    }

    /**
     * Removing the value makes the thread fall back to the initial false.
     */
    public static void endPortalBlockCapture() {
        CAPTURING_PORTAL_BLOCKS.remove();
    }

    public static boolean isCapturingPortalBlocks() {
        return CAPTURING_PORTAL_BLOCKS.get();
    }

    /**
     * Hook for the client's pause state; returns at once when no session is active.
     */
    public static void updateClientPauseState(boolean paused) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.updatePauseState(paused);
    }

    /**
     * Only a real change is acted on. The diff is written at once, but with sampleTimedState
     * false, so air and effects are not compared unless no baseline exists yet.
     */
    private synchronized void updatePauseState(boolean paused) {
        if (player == null || paused == playerPaused) {
            return;
        }
        playerPaused = paused;
        try {
            writeChangedPlayerStates(elapsedMs(), false);
        } catch (Exception exception) {
            failRecording(exception);
        }
    }

    /**
     * Does nothing unless the calling thread is inside a portal block capture.
     */
    public static void recordPortalBlocks(ServerLevel level, BlockPos pos, BlockState state) {
        ReplayRecorder session = active;
        if (session == null || !CAPTURING_PORTAL_BLOCKS.get()) {
            return;
        }
        session.recordPortalBlocksInternal(level, pos, state);
    }

    /**
     * Each captured block change is passed to the block recorder with the level's dimension and
     * the current time.
     */
    private synchronized void recordPortalBlocksInternal(ServerLevel level, BlockPos pos, BlockState state) {
        if (packetWriter == null) {
            return;
        }

        try {
            blockRecorder.recordChange(level.dimension().identifier().toString(), pos, state, elapsedMs());
        } catch (IOException exception) {
            failRecording(exception);
        }
    }

    /**
     * Keeps movement, arm swings, player commands and held-slot changes. Among player actions,
     * only offhand swaps are kept.
     */
    private boolean isRecordedServerboundPacket(Packet<?> packet) {
        return packet instanceof ServerboundMovePlayerPacket
            || packet instanceof ServerboundSwingPacket
            || packet instanceof ServerboundPlayerCommandPacket
            || packet instanceof ServerboundSetCarriedItemPacket
            || (packet instanceof ServerboundPlayerActionPacket action && action.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND);
    }

    /**
     * Layout: type byte, varint time delta, varint byte length, then the encoded packet; each
     * record adds one to the sequence count.
     */
    private void writePacketRecord(int recordType, byte[] packetData) throws IOException {
        packetWriter.writeByte(recordType);
        writeTimeDelta();
        ReplayBinaryUtils.writeVarInt(packetWriter, packetData.length);
        packetWriter.write(packetData);
        nextPacketSequence++;
    }

    /**
     * A null playerDimension means the first call always writes a dimension record.
     */
    private void writeDimensionIfChanged(ServerPlayer player) throws IOException {
        String dimension = player.level().dimension().identifier().toString();
        if (dimension.equals(playerDimension)) {
            return;
        }
        playerDimension = dimension;
        writeDimensionRecord(dimension, player.position(), player.getYRot(), player.getXRot());
    }

    /**
     * Layout: type byte, time delta, varint length and UTF-8 dimension name, three doubles for
     * position, then yaw and pitch as floats.
     */
    private void writeDimensionRecord(String dimension, Vec3 position, float yaw, float pitch) throws IOException {
        byte[] dimensionBytes = dimension.getBytes(StandardCharsets.UTF_8);
        packetWriter.writeByte(RECORD_DIMENSION);
        writeTimeDelta();
        ReplayBinaryUtils.writeVarInt(packetWriter, dimensionBytes.length);
        packetWriter.write(dimensionBytes);
        packetWriter.writeDouble(position.x());
        packetWriter.writeDouble(position.y());
        packetWriter.writeDouble(position.z());
        packetWriter.writeFloat(yaw);
        packetWriter.writeFloat(pitch);
        nextPacketSequence++;
    }

    /**
     * Each delta is measured from the previous record: records at 1200 ms and 1250 ms store 50.
     * Negative differences are stored as 0.
     */
    private void writeTimeDelta() throws IOException {
        long timeMs = elapsedMs();
        ReplayBinaryUtils.writeVarLong(packetWriter, Math.max(0L, timeMs - lastPacketTimeMs));
        lastPacketTimeMs = timeMs;
    }

    /**
     * The serverbound protocol needs a listener to bind, so it is cached per listener and rebuilt
     * when another one arrives. Raw types let a wildcard packet reach the typed codec. The bytes
     * are copied out before the unpooled buffer is released in finally.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private byte[] encodePacket(ServerGamePacketListenerImpl listener, Packet<?> packet) {
        if (listener != serverboundProtocolListener) {
            serverboundProtocolListener = listener;
            serverboundProtocol = GameProtocols.SERVERBOUND_TEMPLATE.bind(RegistryFriendlyByteBuf.decorator(server.registryAccess()), listener);
        }
        ProtocolInfo protocol = serverboundProtocol;
        ByteBuf buffer = Unpooled.buffer();
        try {
            protocol.codec().encode(buffer, packet);
            return ByteBufUtil.getBytes(buffer);
        } finally {
            buffer.release();
        }
    }

    /**
     * Uses the protocol bound in start; callers catch any exception the codec throws and end the
     * session.
     */
    @SuppressWarnings("unchecked")
    private byte[] encodeClientboundPacket(Packet<?> packet) {
        ByteBuf buffer = Unpooled.buffer();
        try {
            clientboundProtocol.codec().encode(buffer, (Packet<? super ClientGamePacketListener>) packet);
            return ByteBufUtil.getBytes(buffer);
        } finally {
            buffer.release();
        }
    }

    /**
     * End-of-tick handler; returns at once when no session is active.
     */
    private static void tick(MinecraftServer minecraftServer) {
        ReplayRecorder session = active;
        if (session == null) {
            return;
        }
        session.tickInternal(minecraftServer);
    }

    /**
     * Ignores ticks from any other server instance. The player is looked up again by UUID each
     * tick, and this.player is replaced with the current ServerPlayer object. If no player with
     * that UUID is online, the tick does nothing and time passes with no records.
     */
    private synchronized void tickInternal(MinecraftServer minecraftServer) {
        if (minecraftServer != server) {
            return;
        }
        if (player == null) {
            return;
        }
        ServerPlayer player = minecraftServer.getPlayerList().getPlayer(this.player.getUUID());
        if (player == null) {
            return;
        }
        this.player = player;

        long elapsedMs = elapsedMs();
        try {
            writeDimensionIfChanged(this.player);
            updateEntityRange(this.player);
            recordMountedTransforms(this.player);
        } catch (Exception exception) {
            failRecording(exception);
            return;
        }

        // Uploads run before keyframe work, so a keyframe written on this tick is drained on a
        // later tick or at stop.
        if (elapsedMs >= nextUploadAtMs) {
            try {
                flushWriters();
                drainUploads(elapsedMs);
                nextUploadAtMs = elapsedMs + UPLOAD_INTERVAL_MS;
            } catch (IOException exception) {
                failRecording(exception);
                return;
            }
        }

        // The first keyframe stores packetSequence 0, so a reader replays the log from the start.
        // It then sets the state baseline and returns early, so no state diff is written on that
        // tick.
        if (!wroteInitialKeyframe) {
            try {
                writePlayerKeyframe(elapsedMs, 0L);
                initPlayerState();
                keyframeWriter.flush();
                wroteInitialKeyframe = true;
                nextKeyframeAtMs = elapsedMs + KEYFRAME_INTERVAL_MS;
            } catch (Exception exception) {
                failRecording(exception);
            }
            return;
        }

        try {
            // The counter reaches 5 on every fifth tick after the last timed sample, and that tick
            // compares air and effects.
            ticksSinceLastTimedStateSample++;
            writeChangedPlayerStates(elapsedMs, ticksSinceLastTimedStateSample >= TIMED_STATE_SAMPLE_INTERVAL_TICKS);
        } catch (Exception exception) {
            failRecording(exception);
            return;
        }

        if (elapsedMs >= nextKeyframeAtMs) {
            try {
                // The sequence is read before the entity keyframe, so a reader resuming at this
                // keyframe starts with the remove and add records written just after it. The
                // keyframe time is read after those writes.
                long packetSequence = nextPacketSequence;
                writeEntitiesKeyframe();
                long keyframeMs = elapsedMs();
                writePlayerKeyframe(keyframeMs, packetSequence);
                flushWriters();
                nextKeyframeAtMs = keyframeMs + KEYFRAME_INTERVAL_MS;
            } catch (Exception exception) {
                failRecording(exception);
            }
        }
    }

    /**
     * Writes one remove for all tracked ids, then fresh add packets for each one still present, so
     * playback from this keyframe's sequence rebuilds the tracked entities. Ids whose entity is
     * gone stay tracked until the next updateEntityRange drops them.
     */
    private void writeEntitiesKeyframe() throws IOException {
        writeEntityRemovePackets(this.activeEntityIds);
        ServerLevel level = this.player.level();
        for (int entityId : this.activeEntityIds) {
            Entity entity = level.getEntity(entityId);
            if (entity != null && !entity.isRemoved()) {
                writeEntityAddPackets(this.player, level, entity);
            }
        }
    }

    /**
     * One JSON line holding the time, the packet sequence and a players array with only the
     * recorded player.
     */
    private void writePlayerKeyframe(long elapsedMs, long packetSequence) throws IOException {
        JsonObject keyframe = new JsonObject();
        keyframe.addProperty("timeMs", elapsedMs);
        keyframe.addProperty("packetSequence", packetSequence);

        JsonArray players = new JsonArray();
        RegistryOps<JsonElement> itemOps = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        players.add(serializePlayer(player, itemOps));
        keyframe.add("players", players);

        writeLine(keyframeWriter, keyframe);
    }

    /**
     * Full snapshot: unlike serializePlayerState, it also has the entity id, dimension,
     * environment, position, rotations and velocity.
     */
    private JsonObject serializePlayer(ServerPlayer player, RegistryOps<JsonElement> itemOps) {
        JsonObject result = new JsonObject();
        result.addProperty("entityId", player.getId());
        result.addProperty("dimension", player.level().dimension().identifier().toString());
        result.addProperty("paused", playerPaused);
        result.addProperty("pose", player.getPose().name());
        result.addProperty("shiftKeyDown", player.isShiftKeyDown());
        result.addProperty("sprinting", player.isSprinting());
        addSleepingPos(result, player);
        addMeters(result, player);
        result.add("environment", serializeEnvironment(player.level()));

        JsonObject position = new JsonObject();
        position.addProperty("x", player.getX());
        position.addProperty("y", player.getY());
        position.addProperty("z", player.getZ());
        position.addProperty("yaw", player.getYRot());
        position.addProperty("pitch", player.getXRot());
        position.addProperty("headYaw", player.getYHeadRot());
        position.addProperty("bodyYaw", player.yBodyRot);
        position.addProperty("onGround", player.onGround());
        Vec3 velocity = player.getDeltaMovement();
        position.addProperty("velocityX", velocity.x());
        position.addProperty("velocityY", velocity.y());
        position.addProperty("velocityZ", velocity.z());
        result.add("position", position);

        result.add("inventory", serializeInventory(player.getInventory(), itemOps));
        result.add("effects", serializeEffects(player, itemOps));
        return result;
    }

    /**
     * Reuses the full clock sync packet for game time and per-clock totals. orElseThrow fails for
     * a clock holder with no key, and callers then end the session. Rain and thunder levels are
     * read at partial tick 1.0.
     */
    private JsonObject serializeEnvironment(ServerLevel level) {
        JsonObject environment = new JsonObject();
        ClientboundSetTimePacket timePacket = level.clockManager().createFullSyncPacket();
        environment.addProperty("gameTime", timePacket.gameTime());

        JsonArray clocks = new JsonArray();
        for (Map.Entry<Holder<WorldClock>, ClockNetworkState> entry : timePacket.clockUpdates().entrySet()) {
            JsonObject clock = new JsonObject();
            clock.addProperty("id", entry.getKey().unwrapKey().orElseThrow().identifier().toString());
            clock.addProperty("totalTicks", entry.getValue().totalTicks());
            clocks.add(clock);
        }
        environment.add("clocks", clocks);

        WeatherData weather = level.getWeatherData();
        environment.addProperty("raining", weather.isRaining());
        environment.addProperty("thundering", weather.isThundering());
        environment.addProperty("rainLevel", level.getRainLevel(1.0F));
        environment.addProperty("thunderLevel", level.getThunderLevel(1.0F));
        return environment;
    }

    /**
     * Slots 0 through 40 inclusive give 41 entries, and the array index equals the slot number,
     * which diffInventory relies on. Empty slots are encoded too, so the array length stays fixed.
     */
    private JsonObject serializeInventory(Inventory inventory, RegistryOps<JsonElement> itemOps) {
        JsonObject inventoryJson = new JsonObject();
        inventoryJson.addProperty("selectedSlot", inventory.getSelectedSlot());

        JsonArray items = new JsonArray();
        for (int slot = 0; slot <= 40; slot++) {
            items.add(serializeItem(inventory.getItem(slot), itemOps));
        }
        inventoryJson.add("items", items);
        return inventoryJson;
    }

    /**
     * Sets the diff baseline from the player's current state without writing a state line, since
     * the first keyframe already holds it. timeMs is removed so later diffs do not see a time
     * change.
     */
    private void initPlayerState() {
        RegistryOps<JsonElement> itemOps = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        JsonObject state = serializePlayerState(player, itemOps, 0L);
        state.remove("timeMs");
        lastPlayerState = state;
        lastRecordedAir = state.get("air").getAsInt();
        lastRecordedEffects = state.getAsJsonArray("effects").deepCopy();
        ticksSinceLastTimedStateSample = 0;
    }

    /**
     * A line is written only when something changed, and only then is the baseline replaced. A
     * timed sample updates the air and effects values even when no line results: air falling from
     * 300 to 290 on a non-sampled tick shows up as air 290 on the next sampled tick.
     */
    private void writeChangedPlayerStates(long elapsedMs, boolean sampleTimedState) throws IOException {
        RegistryOps<JsonElement> itemOps = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        JsonObject state = serializePlayerState(player, itemOps, elapsedMs);
        boolean recordTimedState = sampleTimedState || lastPlayerState == null;
        JsonObject changes = diffPlayerState(state, lastPlayerState, recordTimedState);
        if (recordTimedState) {
            lastRecordedAir = state.get("air").getAsInt();
            lastRecordedEffects = state.getAsJsonArray("effects").deepCopy();
            ticksSinceLastTimedStateSample = 0;
        }
        if (!changes.isEmpty()) {
            changes.addProperty("timeMs", elapsedMs);
            lastPlayerState = state;
            lastPlayerState.remove("timeMs");
            stateWriter.write(GSON.toJson(changes));
            stateWriter.newLine();
        }
    }

    /**
     * Without a baseline, every key but timeMs is copied, with air and effects included only on
     * timed ticks. With a baseline, other top-level keys are compared by JSON equality, inventory
     * is compared slot by slot, and air and effects are compared with their last sampled values
     * only on timed ticks.
     */
    private JsonObject diffPlayerState(JsonObject state, JsonObject previousState, boolean recordTimedState) {
        JsonObject changes = new JsonObject();
        if (previousState == null) {
            for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
                if (!entry.getKey().equals("timeMs") && (recordTimedState || (!entry.getKey().equals("air") && !entry.getKey().equals("effects")))) {
                    changes.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            return changes;
        }

        for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
            String name = entry.getKey();
            if (!name.equals("timeMs") && !name.equals("air") && !name.equals("effects") && !name.equals("inventory") && !entry.getValue().equals(previousState.get(name))) {
                changes.add(name, entry.getValue().deepCopy());
            }
        }

        JsonObject inventoryChanges = diffInventory(state.getAsJsonObject("inventory"), previousState.getAsJsonObject("inventory"));
        if (!inventoryChanges.isEmpty()) {
            changes.add("inventory", inventoryChanges);
        }
        if (recordTimedState && state.get("air").getAsInt() != lastRecordedAir) {
            changes.add("air", state.get("air").deepCopy());
        }
        if (recordTimedState && !state.getAsJsonArray("effects").equals(lastRecordedEffects)) {
            changes.add("effects", state.getAsJsonArray("effects").deepCopy());
        }
        return changes;
    }

    /**
     * Returns selectedSlot if it changed and an items object keyed by slot number as a string; if
     * only slot 3 changed, the result is an items object with the single key "3".
     */
    private JsonObject diffInventory(JsonObject inventory, JsonObject previousInventory) {
        JsonObject changes = new JsonObject();
        if (!inventory.get("selectedSlot").equals(previousInventory.get("selectedSlot"))) {
            changes.add("selectedSlot", inventory.get("selectedSlot").deepCopy());
        }

        JsonArray items = inventory.getAsJsonArray("items");
        JsonArray previousItems = previousInventory.getAsJsonArray("items");
        JsonObject changedItems = new JsonObject();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).equals(previousItems.get(slot))) {
                changedItems.add(Integer.toString(slot), items.get(slot).deepCopy());
            }
        }
        if (!changedItems.isEmpty()) {
            changes.add("items", changedItems);
        }
        return changes;
    }

    /**
     * The per-tick subset of serializePlayer, plus timeMs, which callers strip before storing a
     * baseline.
     */
    private JsonObject serializePlayerState(ServerPlayer player, RegistryOps<JsonElement> itemOps, long elapsedMs) {
        JsonObject state = new JsonObject();
        state.addProperty("timeMs", elapsedMs);
        state.addProperty("pose", player.getPose().name());
        state.addProperty("shiftKeyDown", player.isShiftKeyDown());
        state.addProperty("sprinting", player.isSprinting());
        state.addProperty("paused", playerPaused);
        addSleepingPos(state, player);
        addMeters(state, player);
        state.add("inventory", serializeInventory(player.getInventory(), itemOps));
        state.add("effects", serializeEffects(player, itemOps));
        return state;
    }

    /**
     * Stores the packed position, or JSON null when the player is not sleeping, so waking up shows
     * as a change to null.
     */
    private void addSleepingPos(JsonObject result, ServerPlayer player) {
        Optional<BlockPos> sleepingPos = player.getSleepingPos();
        if (sleepingPos.isPresent()) {
            result.addProperty("sleepingPos", sleepingPos.get().asLong());
        } else {
            result.add("sleepingPos", JsonNull.INSTANCE);
        }
    }

    /**
     * getOrThrow turns an encoding error into an exception, which callers catch and treat as a
     * failed recording.
     */
    private JsonArray serializeEffects(ServerPlayer player, RegistryOps<JsonElement> itemOps) {
        JsonArray effects = new JsonArray();
        for (var effect : player.getActiveEffects()) {
            effects.add(MobEffectInstance.CODEC.encodeStart(itemOps, effect).getOrThrow());
        }
        return effects;
    }

    private void addMeters(JsonObject result, ServerPlayer player) {
        result.addProperty("health", player.getHealth());
        result.addProperty("food", player.getFoodData().getFoodLevel());
        result.addProperty("saturation", player.getFoodData().getSaturationLevel());
        result.addProperty("air", player.getAirSupply());
        result.addProperty("experienceProgress", player.experienceProgress);
        result.addProperty("totalExperience", player.totalExperience);
        result.addProperty("experienceLevel", player.experienceLevel);
    }

    /**
     * The optional codec also accepts empty stacks, so every inventory slot encodes.
     */
    private JsonElement serializeItem(ItemStack stack, RegistryOps<JsonElement> itemOps) {
        return ItemStack.OPTIONAL_CODEC.encodeStart(itemOps, stack).getOrThrow();
    }

    /**
     * Integer division truncates, so 1,999,999 ns since start reads as 1 ms.
     */
    private long elapsedMs() {
        return (System.nanoTime() - startNanos) / 1_000_000L;
    }

    private void writeLine(BufferedWriter writer, JsonObject value) throws IOException {
        writer.write(GSON.toJson(value));
        writer.newLine();
    }

    /**
     * With sync flush on, each flush pushes pending text and compressed bytes into the upload
     * buffers ahead of a drain.
     */
    private void flushWriters() throws IOException {
        packetWriter.flush();
        keyframeWriter.flush();
        stateWriter.flush();
        blockWriter.flush();
    }

    /**
     * Hands each stream's buffered bytes to the upload session with this session's generation and
     * the given time; a null stream is skipped.
     */
    private void drainUploads(long elapsedMs) {
        if (packetUpload != null) {
            packetUpload.drain(uploadGeneration, elapsedMs);
        }
        if (keyframeUpload != null) {
            keyframeUpload.drain(uploadGeneration, elapsedMs);
        }
        if (stateUpload != null) {
            stateUpload.drain(uploadGeneration, elapsedMs);
        }
        if (blockUpload != null) {
            blockUpload.drain(uploadGeneration, elapsedMs);
        }
    }

    /**
     * Logs, then finishes the session, which closes the streams and clears all fields. After that
     * it unpublishes the session only if active still points here, so a newer session is left
     * alone. Callers return right after this, since the fields are now null.
     */
    private void failRecording(Exception exception) {
        Lockout.error("Replay recording failed, closing upload streams", exception);
        try {
            finishRecording();
        } finally {
            if (active == this) {
                active = null;
            }
        }
    }

    /**
     * Close errors are logged rather than thrown, so the other closes in the same block still run.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException exception) {
            Lockout.error("Could not close replay file", exception);
        }
    }

    /**
     * Returns every field to its value before start; a null packetWriter is what marks the session
     * as finished for every entry point.
     */
    private void clearState() {
        server = null;
        packetWriter = null;
        keyframeWriter = null;
        stateWriter = null;
        blockWriter = null;
        blockRecorder = null;
        startNanos = 0L;
        nextKeyframeAtMs = 0L;
        nextPacketSequence = 0L;
        lastPacketTimeMs = 0L;
        player = null;
        serverboundProtocol = null;
        serverboundProtocolListener = null;
        clientboundProtocol = null;
        playerDimension = null;
        lastPlayerState = null;
        ticksSinceLastTimedStateSample = 0;
        lastRecordedAir = 0;
        lastRecordedEffects = null;
        activeEntityIds.clear();
        mountedVehicleTransforms.clear();
        entityCacheDimension = null;
        wroteInitialKeyframe = false;
        nextUploadAtMs = 0L;
        packetUpload = null;
        keyframeUpload = null;
        stateUpload = null;
        blockUpload = null;
    }

    /**
     * Snapshot of a vehicle's position, rotation and ground flag, compared by record equality to
     * detect movement.
     */
    private record VehicleTransform(Vec3 position, float yRot, float xRot, boolean onGround) {
        private static VehicleTransform of(Entity entity) {
            return new VehicleTransform(entity.position(), entity.getYRot(), entity.getXRot(), entity.onGround());
        }
    }

    /**
     * In-memory sink under one gzip stream; fileId tells the upload session which of the four
     * streams a chunk belongs to. Writes and drain share one lock, so a drain takes exactly the
     * bytes written before it.
     */
    private static final class UploadChunkOutputStream extends OutputStream {
        private final int fileId;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        private UploadChunkOutputStream(int fileId) {
            this.fileId = fileId;
        }

        @Override
        public synchronized void write(int value) {
            pending.write(value);
        }

        @Override
        public synchronized void write(byte @NonNull [] data, int offset, int length) {
            pending.write(data, offset, length);
        }

        /**
         * Copies the buffer, empties it, and queues the copy; an empty buffer is still queued as a
         * zero-length chunk.
         */
        private synchronized void drain(int generation, long elapsedMs) {
            byte[] data = pending.toByteArray();
            pending.reset();
            ReplayUploadSession.queue(generation, fileId, elapsedMs, data);
        }
    }
}
