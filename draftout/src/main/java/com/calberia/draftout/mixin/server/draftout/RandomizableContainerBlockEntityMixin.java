/*
 * When a spectator's ability to open a loot container is checked, the container's loot table is
 * unpacked first, so the contents are generated. The injection only adds this side effect;
 * canOpen's result is not changed.
 */
package com.calberia.draftout.mixin.server.draftout;

import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerBlockEntityMixin {
    @Inject(method = "canOpen", at = @At("HEAD"))
    private void draftout$generateLootForSpectator(Player player, CallbackInfoReturnable<Boolean> cir) {
        RandomizableContainer self = (RandomizableContainer) this;
        // A null loot table means the container has no loot left to generate, so there is nothing
        // to unpack.
        if (player.isSpectator() && self.getLootTable() != null) {
            self.unpackLootTable(player);
        }
    }

}
