// Stand-in for Minecraft's ServerPlayer: only what draftout uses.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level);
        this.server = server;
        this.profile = profile;
        this.setUUID(profile.id());
    }

    public GameProfile getGameProfile() {
        return this.profile;
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerPlayer teleport(TeleportTransition transition) {
        this.setLevel(transition.newLevel());
        this.setPos(transition.position());
        return this;
    }
}
