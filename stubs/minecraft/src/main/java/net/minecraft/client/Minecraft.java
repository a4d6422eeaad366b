// Stand-in for Minecraft's Minecraft: the client. Only what draftout uses.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private @Nullable MinecraftServer singleplayerServer;
    private User user = User.offline(System.getProperty("draftout.username", "Player"));
    private final RenderTarget mainRenderTarget = new RenderTarget();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;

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

    public RenderTarget getMainRenderTarget() {
        return this.mainRenderTarget;
    }

    /** The host pauses nothing. */
    public boolean isPaused() {
        return false;
    }

    /** The host runs the client on the caller's thread: the task runs now. */
    public void execute(Runnable task) {
        task.run();
    }
}
