/*
 * Records the server-side player who is placing a block in MixinContext.BLOCK_PLACING_PLAYER while
 * BlockItem.place runs, so code reached during that placement can look the player up. The value is
 * set at the start of place and removed when place returns.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.MixinContext;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public class BlockItemMixin {

    @Inject(method = "place", at = @At("HEAD"))
    private void capturePlayer(BlockPlaceContext placeContext, CallbackInfoReturnable<InteractionResult> cir) {
        // Placements with no player, or with a non-server player, leave the value unset.
        if (placeContext.getPlayer() instanceof ServerPlayer player) {
            MixinContext.BLOCK_PLACING_PLAYER.set(player);
        }
    }

    @Inject(method = "place", at = @At("RETURN"))
    private void clearPlayer(BlockPlaceContext placeContext, CallbackInfoReturnable<InteractionResult> cir) {
        // Removing on return keeps this player from being seen by a later placement that has no
        // server player.
        MixinContext.BLOCK_PLACING_PLAYER.remove();
    }
}
