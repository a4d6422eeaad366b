// Stand-in for Minecraft's ServerPlayer: only what draftout uses.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.TextFilter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final ClientInformation clientInformation;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level);
        this.server = server;
        this.profile = profile;
        this.clientInformation = information;
        this.setUUID(profile.id());
    }

    public GameProfile getGameProfile() {
        return this.profile;
    }

    @Override
    public Component getName() {
        return Component.literal(this.profile.name());
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * Only the level and position are taken; the transition's rotation and movement are ignored,
     * whereas Minecraft's teleport also applies them and tells the client.
     */
    public ServerPlayer teleport(TeleportTransition transition) {
        this.setLevel(transition.newLevel());
        this.setPos(transition.position().x(), transition.position().y(), transition.position().z());
        return this;
    }

    /** The host filters no chat. */
    public TextFilter getTextFilter() {
        return TextFilter.DUMMY;
    }

    @Override
    public void sendSystemMessage(Component message) {
        this.connection.send(new ClientboundSystemChatPacket(message, false));
    }

    /** The message goes to the client's action bar. */
    public void sendOverlayMessage(Component message) {
        this.connection.send(new ClientboundSystemChatPacket(message, true));
    }
}
