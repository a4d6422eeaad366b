/*
 * Implements ServerEntity.Synchronizer with empty methods, so a ServerEntity using it sends none
 * of its packets. That covers packets for tracking players, for them and the entity itself, and
 * for players that pass a filter; each one is dropped.
 */
package com.calberia.draftout.server.replay;

import java.util.function.Predicate;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public class NoOpEntitySynchronizer implements ServerEntity.Synchronizer {

    @Override
    public void sendToTrackingPlayers(@NonNull Packet<? super ClientGamePacketListener> packet) {
    }

    @Override
    public void sendToTrackingPlayersAndSelf(@NonNull Packet<? super ClientGamePacketListener> packet) {
    }

    @Override
    public void sendToTrackingPlayersFiltered(
            @NonNull Packet<? super ClientGamePacketListener> packet,
            @NonNull Predicate<ServerPlayer> predicate
    ) {
    }
}
