// Stand-in for Minecraft's ClientPacketListener: only what draftout uses.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PositionMoveRotation;

/** The client's end of the connection in play: it applies the server's packets. */
public class ClientPacketListener implements ClientGamePacketListener {
    /** Adds a player to the client's level; the host's client level holds only players. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || packet.getType() != EntityType.PLAYER) return;
        RemotePlayer player = new RemotePlayer(level);
        player.recreateFromPacket(packet);
        level.players().add(player);
    }

    @Override
    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) level.players().removeIf(player -> packet.getEntityIds().contains(player.getId()));
    }

    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        level.players().stream().filter(player -> player.getId() == packet.id()).forEach(player -> {
            PositionMoveRotation target = PositionMoveRotation.calculateAbsolute(PositionMoveRotation.of(player), packet.change(),
                    packet.relatives());
            player.absSnapTo(target.position().x(), target.position().y(), target.position().z(), target.yRot(), target.xRot());
        });
    }

    @Override
    public void handleSetHealth(ClientboundSetHealthPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // Health is set outright here; Minecraft's listener calls hurtTo, which also plays the
        // hurt effect when health drops.
        player.setHealth(packet.getHealth());
        player.getFoodData().setFoodLevel(packet.getFood());
        player.getFoodData().setSaturation(packet.getSaturation());
    }

    /** A chat line, or the action bar's text. */
    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) Minecraft.getInstance().gui.setOverlayMessage(packet.content());
        else Minecraft.getInstance().gui.getChat().addServerSystemMessage(packet.content());
    }

    /** Sends a chat message to the server the client plays on: the host's worlds are singleplayer, it goes nowhere. */
    public void sendChat(String message) {
    }
}
