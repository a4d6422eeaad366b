/*
 * Sets up the client when the mod loads. It registers eight key mappings, a HUD element that draws
 * the board in a match world, Draftout buttons on the title and pause screens, and an end-of-tick
 * handler, then starts the backend connection. On each client tick, the handler advances the
 * render counter, passes the pause state to the replay recorder and playback, and drains the
 * queued clicks of every key. Presses made while a key does not apply are therefore dropped rather
 * than acted on later.
 */
package com.calberia.draftout.client;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.BoardScreen;
import com.calberia.draftout.client.gui.ReplayBoardScreen;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.ScreenContext;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.calberia.draftout.server.replay.ReplayRecorder;
import com.calberia.draftout.websocket.ServerConnection;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/** The client side's start: key mappings, the board in the HUD, the way into the Draftout screens, the backend. */
public class LockoutClient implements ClientModInitializer {
    /**
     * All Draftout keys are grouped under this category in the controls screen.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("draftout", "keybinds"));
    private static final int BUTTON_WIDTH = 98;

    /**
     * Defaults are GLFW key codes; each is registered in onInitializeClient.
     */
    public static final KeyMapping OPEN_BOARD_HOTKEY = key("open_board", GLFW.GLFW_KEY_B);
    private static final KeyMapping TOGGLE_BOARD_HOTKEY = key("toggle_board", GLFW.GLFW_KEY_V);
    public static final KeyMapping REPLAY_BACK_HOTKEY = key("replay_back", GLFW.GLFW_KEY_LEFT);
    public static final KeyMapping REPLAY_FORWARD_HOTKEY = key("replay_forward", GLFW.GLFW_KEY_RIGHT);
    public static final KeyMapping REPLAY_TOGGLE_PLAYBACK_HOTKEY = key("replay_toggle_playback", GLFW.GLFW_KEY_K);
    public static final KeyMapping REPLAY_TOGGLE_FOLLOW_HOTKEY = key("replay_follow_player", GLFW.GLFW_KEY_F);
    public static final KeyMapping REPLAY_SWITCH_PLAYER_HOTKEY = key("replay_switch_player", GLFW.GLFW_KEY_N);
    private static final KeyMapping REPLAY_TELEPORT_PLAYER_HOTKEY = key("replay_teleport_player", GLFW.GLFW_KEY_T);

    /** Client ticks since the board started showing; goal icons cycle by it. */
    public static int RENDER_TICK = 0;
    /**
     * Only hides the HUD board; the board hotkey still opens the board screen.
     */
    private static boolean showBoardOverlay = true;

    private static KeyMapping key(String name, int key) {
        // The translation key has the form "key.draftout.<name>".
        return new KeyMapping("key.draftout." + name, InputConstants.Type.KEYSYM, key, CATEGORY);
    }

    @Override
    public void onInitializeClient() {
        for (KeyMapping key : new KeyMapping[]{OPEN_BOARD_HOTKEY, TOGGLE_BOARD_HOTKEY, REPLAY_BACK_HOTKEY, REPLAY_FORWARD_HOTKEY,
                REPLAY_TOGGLE_PLAYBACK_HOTKEY, REPLAY_TOGGLE_FOLLOW_HOTKEY, REPLAY_SWITCH_PLAYER_HOTKEY, REPLAY_TELEPORT_PLAYER_HOTKEY}) {
            // Registered with Fabric so the mapping appears in the controls screen and receives
            // clicks.
            KeyBindingHelper.registerKeyBinding(key);
        }
        ClientTickEvents.END_CLIENT_TICK.register(LockoutClient::onEndTick);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("draftout", "board"), (graphics, deltaTracker) -> {
            Lockout lockout = MatchData.getLockout();
            // Uses Lockout.exists rather than isLockoutRunning, so the board also shows during the
            // countdown, with a negative timer.
            if (showBoardOverlay && Lockout.exists(lockout) && MatchData.isInMatchWorld()) {
                Utility.drawBoardOverlay(graphics, lockout.getBoard(), lockout.getTeams(), Utility.msToTimer(lockout.getTimer(), 0),
                        MatchData.CURRENT_MATCH.gameMode());
            }
        });
        // Runs after every screen initialises; addDraftoutButton then acts only on the title and
        // pause screens.
        ScreenEvents.AFTER_INIT.register(LockoutClient::addDraftoutButton);
        // The backend connection is started once, at client start.
        ServerConnection.getInstance().connect();
    }

    /** The title screen and the pause screen each get a button into the Draftout screens. */
    private static void addDraftoutButton(Minecraft client, Screen screen, int width, int height) {
        if (screen instanceof TitleScreen) {
            // The title screen opens the main screen with the no-argument constructor. The pause
            // screen passes the in-game context and itself.
            Screens.getButtons(screen).add(Button.builder(I18N.of("button.draftout.open_main"), button -> client.setScreen(new DraftoutMainScreen()))
                    .bounds(width / 2 - BUTTON_WIDTH / 2, height / 4 + 24, BUTTON_WIDTH, 20).build());
        } else if (screen instanceof PauseScreen pauseScreen) {
            // Placed higher than the title-screen button: 8 units below the quarter height instead
            // of 24.
            Screens.getButtons(screen).add(Button.builder(I18N.of("button.draftout.open_main"),
                            button -> client.setScreen(new DraftoutMainScreen(ScreenContext.IN_GAME_OVERLAY, pauseScreen)))
                    .bounds(width / 2 - BUTTON_WIDTH / 2, height / 4 + 8, BUTTON_WIDTH, 20).build());
        }
    }

    private static void onEndTick(Minecraft client) {
        // Counts every client tick, whether or not the board is shown.
        RENDER_TICK++;
        ServerConnection.getInstance().showForcedMessages();
        ReplayRecorder.updateClientPauseState(client.isPaused());
        ReplayPlayback.updateClientPauseState(client.isPaused());
        // Read once per tick so every key below sees the same replay state. Outside a replay, the
        // replay keys' clicks are still drained and dropped. The arrow keys seek by five seconds.
        boolean replaying = ReplayPlayback.isReplaying();
        // Each consumeClick call takes one queued press, so the loop handles every press. A
        // running replay takes precedence over a live race.
        while (OPEN_BOARD_HOTKEY.consumeClick()) {
            if (replaying) client.setScreen(new ReplayBoardScreen());
            else if (Lockout.exists(MatchData.getLockout())) client.setScreen(new BoardScreen());
        }
        while (TOGGLE_BOARD_HOTKEY.consumeClick()) {
            showBoardOverlay = !showBoardOverlay;
            // Restarts the count that goal icons cycle by whenever the overlay is toggled.
            RENDER_TICK = 0;
        }
        while (REPLAY_BACK_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.seekBy(-5000);
        while (REPLAY_FORWARD_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.seekBy(5000);
        while (REPLAY_TOGGLE_PLAYBACK_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.togglePlayback();
        while (REPLAY_TOGGLE_FOLLOW_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.toggleFollowCamera();
        while (REPLAY_SWITCH_PLAYER_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.switchPlayer();
        while (REPLAY_TELEPORT_PLAYER_HOTKEY.consumeClick()) if (replaying) ReplayPlayback.teleportToCurrentPlayer();
    }
}
