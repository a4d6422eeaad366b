// Stand-in for Minecraft's Minecraft: only what draftout uses.
// The client. Only what draftout uses.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The GUI size: an 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public @Nullable Screen screen;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile @Nullable Thread clientThread;
    private @Nullable ClientPacketListener connection;
    private @Nullable MinecraftServer singleplayerServer;
    private User user = User.offline(System.getProperty("draftout.username", "Player"));
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final Window window = new Window();
    public final GameRenderer gameRenderer = new GameRenderer(this);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the current screen ({@code removed()}) and opens the new one at the GUI size; null shows none. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Runs the task now on the client thread, else queues it for the next {@link #tick()}. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == this.clientThread) {
            task.run();
        } else {
            this.tasks.add(task);
        }
    }

    /** One client tick on the calling thread, which becomes the client thread: the queued tasks, the integrated server's tick, the screen's, the HUD's, then in a world the frame's state. */
    public void tick() {
        this.clientThread = Thread.currentThread();
        for (Runnable task; (task = this.tasks.poll()) != null; ) {
            task.run();
        }
        // The integrated server ticks on the client thread here; in Minecraft it runs on its own
        // server thread.
        if (this.singleplayerServer != null) this.singleplayerServer.tickServer();
        if (this.screen != null) this.screen.tick();
        this.gui.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (this.level != null) this.gameRenderer.update(DeltaTracker.ONE, true);
    }

    public @Nullable ClientPacketListener getConnection() {
        return this.connection;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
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

    public Window getWindow() {
        return this.window;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows();
    }

    public RenderTarget getMainRenderTarget() {
        return this.mainRenderTarget;
    }

    /** The host pauses nothing. */
    public boolean isPaused() {
        return false;
    }
}
