// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what draftout uses.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The server's end of a player's connection in play: it takes the player's packets and sends the server's. No
 * movement is checked: a move is where the player goes.
 */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener, GameProtocols.Context {
    private final MinecraftServer server;
    private final Connection connection;
    public ServerPlayer player;
    private boolean playerLoaded;
    private double lastGoodX;
    private double lastGoodY;
    private double lastGoodZ;

    /**
     * The cookie is ignored here; Minecraft takes the latency and the transfer flag from it.
     */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player,
                                        CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        this.connection.send(packet, null, true);
    }

    /** Takes the player's current position as the last one accepted. */
    public void resetPosition() {
        this.lastGoodX = this.player.getX();
        this.lastGoodY = this.player.getY();
        this.lastGoodZ = this.player.getZ();
    }

    @Override
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        this.player.absSnapTo(packet.getX(this.player.getX()), packet.getY(this.player.getY()), packet.getZ(this.player.getZ()),
                packet.getYRot(this.player.getYRot()), packet.getXRot(this.player.getXRot()));
        this.player.setOnGroundWithMovement(packet.isOnGround(), packet.horizontalCollision(),
                this.player.position().subtract(this.lastGoodX, this.lastGoodY, this.lastGoodZ));
        this.resetPosition();
    }

    /** The host has no animations: a swing shows nothing. */
    @Override
    public void handleSwing(ServerboundSwingPacket packet) {
    }

    /** The host keeps no sprint or flight state from commands. */
    @Override
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
    }

    @Override
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        // The slot is stored unchecked; Minecraft ignores a slot outside the hotbar's 0 to 8.
        this.player.getInventory().setSelectedSlot(packet.getSlot());
    }

    @Override
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        // Only the hand swap is handled and other actions do nothing; Minecraft's handler also
        // digs, drops items and releases a used item.
        if (packet.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND) {
            ItemStack offHand = this.player.getItemBySlot(EquipmentSlot.OFFHAND);
            int selected = this.player.getInventory().getSelectedSlot();
            this.player.getInventory().setItem(40, this.player.getInventory().getItem(selected));
            this.player.getInventory().setItem(selected, offHand);
        }
    }

    @Override
    public void handleAcceptPlayerLoad(ServerboundPlayerLoadedPacket packet) {
        this.playerLoaded = true;
    }
}
