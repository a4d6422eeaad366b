// Stand-in for Minecraft's ServerEntity: only what draftout uses.
package net.minecraft.server.level;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;

/** How the server tells watchers of an entity. */
public class ServerEntity {
    private final ServerLevel level;
    private final Entity entity;
    private final int updateInterval;
    private final boolean trackDelta;
    private final Synchronizer synchronizer;

    public ServerEntity(ServerLevel level, Entity entity, int updateInterval, boolean trackDelta, Synchronizer synchronizer) {
        this.level = level;
        this.entity = entity;
        this.updateInterval = updateInterval;
        this.trackDelta = trackDelta;
        this.synchronizer = synchronizer;
    }

    /** What a player that starts to watch the entity is sent: on the host, the entity's add packet. */
    public void sendPairingData(ServerPlayer player, Consumer<Packet<ClientGamePacketListener>> consumer) {
        // The data field is always 0 here; in Minecraft some entity types send their own data
        // there.
        consumer.accept(new ClientboundAddEntityPacket(this.entity.getId(), this.entity.getUUID(), this.entity.getX(),
                this.entity.getY(), this.entity.getZ(), this.entity.getXRot(), this.entity.getYRot(), this.entity.getType(), 0,
                this.entity.getDeltaMovement(), this.entity.getYHeadRot()));
    }

    /** Where the entity's updates go. */
    public interface Synchronizer {
        void sendToTrackingPlayers(Packet<? super ClientGamePacketListener> packet);

        void sendToTrackingPlayersAndSelf(Packet<? super ClientGamePacketListener> packet);

        void sendToTrackingPlayersFiltered(Packet<? super ClientGamePacketListener> packet, Predicate<ServerPlayer> predicate);
    }
}
