/*
 * Implements Fabric's after-respawn callback with an empty body, so a respawn passed to it has no
 * effect.
 */
package com.calberia.draftout.server.handlers;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.level.ServerPlayer;

public class AfterRespawnEventHandler implements ServerPlayerEvents.AfterRespawn {
    @Override
    public void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
    }
}
