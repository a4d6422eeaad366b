/*
 * While the server is in a match world, the World Seed detail of the system report is overwritten
 * with a redacted placeholder. This keeps the seed out of reports such as crash reports.
 */
package com.calberia.draftout.mixin.server.draftout;

import com.calberia.draftout.match.data.MatchData;

import net.minecraft.SystemReport;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinecraftServer.class)
public class MinecraftServerMixin {
    /**
     * Injecting at RETURN means vanilla has already filled the report, so this value is written
     * after vanilla's seed entry.
     */
    @Inject(method = "fillSystemReport", at = @At(value = "RETURN"))
    private void draftout$redactMatchSeed(SystemReport systemReport, CallbackInfoReturnable<SystemReport> cir) {
        if (MatchData.isInMatchWorld()) {
            systemReport.setDetail("World Seed", "[seed redacted]");
        }
    }
}
