/*
 * Exposes a StatsCounter's private map from each statistic to its integer count, for code that
 * needs the raw values directly.
 */
package com.calberia.draftout.mixin.server;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StatsCounter.class)
public interface StatsCounterAccessor {
    @Accessor("stats")
    Object2IntMap<Stat<?>> getStatsMap();
}
