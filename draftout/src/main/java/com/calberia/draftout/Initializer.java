/*
 * Runs once when the mod loads. It sets up the gamerules, the replay recorder and the replay
 * playback, then hooks goal checks and match-world handling into Fabric server events. Goal
 * completion is checked after block breaks, on equipment changes and at the end of every server
 * tick. Match worlds are handled when a player joins and also at the end of every tick.
 */
package com.calberia.draftout;

import com.calberia.draftout.match.DraftoutGamerules;
import com.calberia.draftout.server.handlers.AfterRespawnEventHandler;
import com.calberia.draftout.server.handlers.GoalCompletionHandler;
import com.calberia.draftout.server.handlers.MatchWorldHandler;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.calberia.draftout.server.replay.ReplayRecorder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.Version;

public class Initializer implements ModInitializer {
    public static final String MOD_ID = "draftout";
    /**
     * Read from the loaded mod's metadata. If no mod with the id "draftout" is loaded, orElseThrow
     * fails this class's static initialisation.
     */
    public static final Version MOD_VERSION = FabricLoader.getInstance().getModContainer(MOD_ID)
            .orElseThrow().getMetadata().getVersion();

    @Override
    public void onInitialize() {
        DraftoutGamerules.initialize();
        ReplayRecorder.initialize();
        ReplayPlayback.initialize();
        ServerPlayerEvents.AFTER_RESPAWN.register(new AfterRespawnEventHandler());
        PlayerBlockBreakEvents.AFTER.register(GoalCompletionHandler::afterBlockBreak);
        ServerEntityEvents.EQUIPMENT_CHANGE.register(GoalCompletionHandler::onEquipmentChange);
        // Two listeners are registered on the same end-of-tick event, and they are invoked in the
        // order they were registered: goal checks first, then match-world handling.
        ServerTickEvents.END_SERVER_TICK.register(GoalCompletionHandler::onServerTick);
        ServerPlayConnectionEvents.JOIN.register(MatchWorldHandler::onJoin);
        ServerTickEvents.END_SERVER_TICK.register(MatchWorldHandler::onServerTick);
    }
}
