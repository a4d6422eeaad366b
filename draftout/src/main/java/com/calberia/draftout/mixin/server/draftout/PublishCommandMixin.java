/*
 * Blocks the publish command in a match world. At the start of publish, if the server is in a
 * match world, the command returns 0 and the original body never runs.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.data.MatchData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.commands.PublishCommand;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PublishCommand.class)
public class PublishCommandMixin {
    /**
     * cancellable is required, because setting a return value on the callback also cancels the
     * rest of publish.
     */
    @Inject(method = "publish", at = @At("HEAD"), cancellable = true)
    private static void preventPublishDuringMatch(CommandSourceStack source, int port, boolean allowCommands, @Nullable GameType gameType, CallbackInfoReturnable<Integer> cir) {
        if (MatchData.isInMatchWorld()) {
            cir.setReturnValue(0);
        }
    }
}
