// Stand-in for Minecraft's PlayerList: only what draftout uses.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        return this.players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Sends a packet to every player that has a connection. */
    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : this.players) {
            if (player.connection != null) player.connection.send(packet);
        }
    }
}
