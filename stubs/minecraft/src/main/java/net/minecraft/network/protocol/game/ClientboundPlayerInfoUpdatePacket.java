// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: only what draftout uses.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.server.level.ServerPlayer;

/** Players put on the player list, with their profiles. */
public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    private final List<GameProfile> profiles;

    private ClientboundPlayerInfoUpdatePacket(List<GameProfile> profiles) {
        this.profiles = profiles;
    }

    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players) {
        // Only the profiles are kept; Minecraft's entries also carry game mode, latency and
        // listing.
        return new ClientboundPlayerInfoUpdatePacket(players.stream().map(ServerPlayer::getGameProfile).toList());
    }

    @Override
    public PacketType<ClientboundPlayerInfoUpdatePacket> type() {
        return GamePacketTypes.CLIENTBOUND_PLAYER_INFO_UPDATE;
    }
}
