/*
 * Drives this client and a second HostClient through the mod's screens by clicked labels to build
 * a board, run a lobby match on it and open its replay, then checks when forfeiting becomes
 * possible and how old match worlds are pruned. The end-to-end test keeps the order the screens
 * need: save and reload the board, create a lobby, let the second client join by its code, apply
 * the board in settings, then start. Goals are completed by calling game hooks on the server
 * player directly. Every wait is a condition polled through until, so the test keeps going as soon
 * as the client catches up.
 */
package com.calberia.draftout.match;

import static com.calberia.draftout.TestBackend.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.HostClient;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.TestBackend;
import com.calberia.draftout.client.BoardBuilderData;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.client.gui.ranked.screen.ConfirmForfeitScreen;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbyScreen;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.server.replay.ReplayDownloadManager;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.calberia.draftout.server.replay.ReplayRecorder;
import com.calberia.draftout.client.gui.ranked.screen.PlayerMatchesScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;

import org.junit.jupiter.api.Test;

import oshi.util.tuples.Pair;

class MatchFlowTest {
    @Test
    void aLobbyMatchOnABuiltBoardRunsToItsEnd() throws Exception {
        TestBackend backend = new TestBackend();
        Minecraft minecraft = Minecraft.getInstance();
        // The second client is the other lobby member; closing it at the end of the try block
        // takes it off the server.
        try (HostClient bob = new HostClient("Carl")) {
            bob.await("[button] Draftout");
            // Two connections means this client and the second client are both on the server
            // before any lobby work begins.
            until(() -> backend.server().getConnections().size() == 2);
            minecraft.setScreen(new DraftoutMainScreen());
            // The board is saved as Duo, cleared and loaded back, so the assertion below checks
            // the save and load round trip and not just the builder's working state.
            backend.run("click Board Builder", "click Board Name", "type Duo", "click -", "click -", "click -", "click Tame a Wolf",
                    "click Tame a Nautilus", "click Mine a Spawner", "click Wear Full Armor", "click Save", "click Clear Board",
                    "click Load", "click Duo", "click Load", "click Back", "click Lobbies", "click Create");
            assertEquals(List.of("tame_wolf", "tame_nautilus", "mine_mob_spawner", "wear_unique_armor"),
                    BoardBuilderData.INSTANCE.getGoals().stream().map(Pair::getA).toList());
            until(() -> minecraft.screen instanceof LobbyScreen);
            // The join code is read from this client's lobby data, so the second client can only
            // join after the lobby screen is up.
            bob.send("click Draftout", "click Lobbies", "click Join", "type " + SessionData.lobby().code(), "click Join Lobby");
            until(() -> SessionData.lobby().canStart());
            // Board mode is picked as Open Board Builder followed by Apply Board, and the command
            // say hi is set to run at match start.
            backend.run("click Settings", "click Game mode: Draftout", "click World", "click Random", "click Open Board Builder",
                    "click Apply Board", "click Edit Commands", "type say hi", "click Save", "click Run Commands on: Match start",
                    "click Save Settings");
            // Waiting for CUSTOM board mode shows the applied board reached the lobby before Start
            // is pressed.
            until(() -> minecraft.screen instanceof LobbyScreen && SessionData.lobby().boardMode() == BoardMode.CUSTOM);
            backend.run("click Start");

            until(() -> MatchData.isInMatchWorld());
            Lockout lockout = MatchData.getLockout();
            assertEquals(MatchType.GameMode.LOCKOUT, MatchData.CURRENT_MATCH.gameMode());
            // The match board keeps the builder's four goals in the order they were picked.
            assertEquals(List.of("tame_wolf", "tame_nautilus", "mine_mob_spawner", "wear_unique_armor"),
                    lockout.getBoard().getGoals().stream().map(Goal::getId).toList());
            assertEquals(2, lockout.getTeams().size());
            MinecraftServer server = minecraft.getSingleplayerServer();
            // Inside the match world the standardized ore drop rule is on, though the registry
            // default is off.
            assertTrue(server.getGameRules().get(DraftoutGamerules.STANDARDIZED_ORE_DROPS));
            // The command typed as say hi is recorded with a leading slash and runs exactly once
            // at match start.
            assertEquals(List.of("/say hi"), server.getCommands().performed());
            assertTrue(ReplayRecorder.isRecording());

            until(() -> Lockout.isLockoutRunning(lockout));
            ServerPlayer me = server.getPlayerList().getPlayers().getFirst();
            // The mark lets the awaits below look only at text the second client shows after this
            // point.
            int mark = bob.mark();
            // Taming runs through the real tame method on a new wolf, so the goal hook fires as it
            // would in play.
            new TamableAnimal(EntityType.WOLF, me.level()).tame(me);
            bob.awaitShown(mark, "completed Tame a Wolf.");
            new TamableAnimal(EntityType.NAUTILUS, me.level()).tame(me);
            // The after-break event is invoked by hand with a spawner state at the player's
            // position and no block entity, which completes the spawner goal without breaking a
            // real block.
            net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(me.level(), me, me.blockPosition(),
                    net.minecraft.world.level.block.Blocks.SPAWNER.defaultBlockState(), null);
            // With three of the four goals completed by this player the match ends: the second
            // client sees Defeat, this client's chat gets Victory, and recording stops.
            bob.awaitShown(mark, "Defeat!");
            until(() -> MatchData.CURRENT_MATCH == null);
            assertFalse(ReplayRecorder.isRecording());
            assertTrue(minecraft.gui.getChat().getMessages().stream().anyMatch(line -> line.getString().equals("Victory!")));

            minecraft.setScreen(new DraftoutMainScreen());
            backend.run("click Profile");
            until(() -> minecraft.screen instanceof PlayerMatchesScreen);
            // The replay is fetched from the profile's match list; the downloaded copy must list
            // both players.
            backend.run("click Lockout", "click replay");
            until(() -> ReplayDownloadManager.listDownloaded().stream().anyMatch(replay -> replay.players().size() == 2));
            // Playback counts as started once its clock passes zero and an overlay message is
            // shown.
            until(() -> ReplayPlayback.getReplayTimeMs() > 0 && minecraft.gui.getOverlayMessage() != null);
            assertEquals(ReplayDownloadManager.listDownloaded().stream().filter(replay -> replay.players().size() == 2).findFirst()
                    .orElseThrow().players().getFirst().uuid(), ReplayPlayback.getSelectedPlayerUuid(), "the replay opens on its first listed player");
            // The camera must sit exactly the follow distance from the followed player's eye
            // point, 1.62 blocks above the feet; squared distances are compared within 1e-6 to
            // avoid a square root.
            until(() -> minecraft.level.players().stream().anyMatch(player -> player.getId() == ReplayPlayback.getSelectedPlayerEntityId()
                    && Math.abs(minecraft.gameRenderer.getMainCamera().position().distanceToSqr(player.position().add(0, 1.62, 0))
                    - ReplayPlayback.getFollowDistance() * ReplayPlayback.getFollowDistance()) < 1e-6));
        }
    }

    @Test
    void forfeitingWaitsAMinuteAfterTheStart() {
        // Started 59 seconds ago forfeiting is refused, and 61 seconds ago it is allowed, which
        // pins the limit between the two.
        Lockout lockout = new Lockout(new LockoutBoard(List.of()), List.of(), Map.of(), System.currentTimeMillis() - 59_000);
        assertFalse(ConfirmForfeitScreen.canForfeit.apply(lockout));
        assertTrue(ConfirmForfeitScreen.canForfeit.apply(new Lockout(new LockoutBoard(List.of()), List.of(), Map.of(), System.currentTimeMillis() - 61_000)));
    }

    @Test
    void oldMatchWorldsArePrunedToTheNumberKept() throws Exception {
        Path saves = FabricLoader.getInstance().getGameDir().resolve("saves");
        // Four match worlds get modified times one to four days ahead, so draftout-old-3 is the
        // newest and draftout-old-0 the oldest.
        for (int i = 0; i < 4; i++) {
            Path world = Files.createDirectories(saves.resolve("draftout-old-" + i));
            Files.setLastModifiedTime(world, FileTime.fromMillis(System.currentTimeMillis() + 86_400_000L * (i + 1)));
        }
        Files.createDirectories(saves.resolve("my survival world"));
        // Keeping two leaves the two newest, 3 and 2, deletes 1 and 0, and never touches a world
        // outside the draftout naming.
        WorldCreator.deleteOldWorlds(2);
        assertTrue(Files.exists(saves.resolve("draftout-old-3")) && Files.exists(saves.resolve("draftout-old-2")));
        assertFalse(Files.exists(saves.resolve("draftout-old-1")) || Files.exists(saves.resolve("draftout-old-0")));
        assertTrue(Files.exists(saves.resolve("my survival world")));
    }
}
