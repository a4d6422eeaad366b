// Stand-in for Minecraft's ClientboundSectionBlocksUpdatePacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.world.level.block.state.BlockState;

/** Several blocks that changed together. */
public class ClientboundSectionBlocksUpdatePacket implements Packet<ClientGamePacketListener> {
    private final Map<BlockPos, BlockState> changes;

    /**
     * Any position map is accepted; Minecraft's packet holds one chunk section's changes as packed
     * offsets.
     */
    public ClientboundSectionBlocksUpdatePacket(Map<BlockPos, BlockState> changes) {
        this.changes = new LinkedHashMap<>(changes);
    }

    @Override
    public PacketType<ClientboundSectionBlocksUpdatePacket> type() {
        return GamePacketTypes.CLIENTBOUND_SECTION_BLOCKS_UPDATE;
    }

    public void runUpdates(BiConsumer<BlockPos, BlockState> consumer) {
        this.changes.forEach(consumer);
    }
}
