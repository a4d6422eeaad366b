// Stand-in for Minecraft's Entity: only what draftout uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Something in a level: where it is, where it looks, how it moves, and the values its watchers see. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * Pose is the only value held in the synced data here; Minecraft also syncs flags such as
     * sprinting and invisibility, the air supply and the custom name there, which this stub keeps
     * in plain fields.
     */
    public static final EntityDataAccessor<Pose> DATA_POSE = new EntityDataAccessor<>(0, EntityDataSerializers.POSE);

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private final SynchedEntityData entityData = new SynchedEntityData();
    private final List<Entity> passengers = new ArrayList<>();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    /**
     * A new entity starts at height 64 here, where Minecraft's starts at the origin.
     */
    private Vec3 position = new Vec3(0, 64, 0);
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private @Nullable Entity vehicle;
    private @Nullable RemovalReason removalReason;
    private boolean invulnerable;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int airSupply = this.getMaxAirSupply();
    private @Nullable Component customName;
    private boolean customNameVisible;
    public boolean noPhysics;
    public boolean horizontalCollision;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.entityData.define(DATA_POSE, Pose.STANDING);
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public Level level() {
        return this.level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    /**
     * Without a custom name this gives the type's registry id as literal text; Minecraft gives the
     * type's translated name.
     */
    public Component getName() {
        return this.customName != null ? this.customName : Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(this.type).toString());
    }

    public void setCustomName(@Nullable Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /** A message to an entity goes nowhere; a server player's goes to its client, whose player shows it in chat. */
    public void sendSystemMessage(Component message) {
    }

    /** Takes the id, UUID, place and look that the server's add packet gives. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        this.id = packet.getId();
        this.uuid = packet.getUUID();
        this.absSnapTo(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        this.setYHeadRot(packet.getYHeadRot());
    }

    public Vec3 position() {
        return this.position;
    }

    /** The host moves entities by whole steps: the position between two ticks is the current one. */
    public Vec3 getPosition(float partialTick) {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(this.position.x), (int) Math.floor(this.position.y), (int) Math.floor(this.position.z));
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public float getYRot() {
        return this.yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    /**
     * Always 0 here; Minecraft's gives the eye height of the current pose.
     */
    public float getEyeHeight() {
        return 0.0F;
    }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Moves the entity into a level, at a place; what is named in relatives is added to the current value. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot,
                              boolean setCamera) {
        this.setLevel(level);
        this.absSnapTo(
                x + (relatives.contains(Relative.X) ? this.getX() : 0.0),
                y + (relatives.contains(Relative.Y) ? this.getY() : 0.0),
                z + (relatives.contains(Relative.Z) ? this.getZ() : 0.0),
                yRot + (relatives.contains(Relative.Y_ROT) ? this.yRot : 0.0F),
                xRot + (relatives.contains(Relative.X_ROT) ? this.xRot : 0.0F));
        return true;
    }

    /** The unit vector of a look at the given angles, in degrees. */
    public Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double distanceToSqr(Entity other) {
        return this.position.distanceToSqr(other.position);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return this.onGround;
    }

    /**
     * The movement is ignored; Minecraft uses it to find the block the entity stands on.
     */
    public void setOnGroundWithMovement(boolean onGround, boolean horizontalCollision, Vec3 movement) {
        this.onGround = onGround;
        this.horizontalCollision = horizontalCollision;
    }

    /** The host has no falling: there is no fall distance to reset. */
    public void resetFallDistance() {
    }

    public Pose getPose() {
        return this.entityData.get(DATA_POSE);
    }

    public void setPose(Pose pose) {
        this.entityData.set(DATA_POSE, pose);
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return this.sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return this.airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    /** The host has no fire: nothing burns. */
    public void clearFire() {
    }

    /** The host has no powder snow: nothing freezes. */
    public void clearFreeze() {
    }

    public boolean isPassenger() {
        return this.vehicle != null;
    }

    public @Nullable Entity getVehicle() {
        return this.vehicle;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public void setRemoved(RemovalReason reason) {
        this.removalReason = reason;
    }

    /**
     * Only DISCARDED exists here; Minecraft also has reasons such as killed, unloaded and changed
     * dimension.
     */
    public enum RemovalReason {
        DISCARDED
    }
}
