// Stand-in for Minecraft's Minecraft: the client. Only what draftout uses.
package net.minecraft.client;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private @Nullable MinecraftServer singleplayerServer;
    private User user = User.offline(System.getProperty("draftout.username", "Player"));

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public @Nullable MinecraftServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
