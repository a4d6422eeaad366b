// Stand-in for Minecraft's StatsCounter: only what draftout uses.
package net.minecraft.stats;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

public class StatsCounter {
    protected final Object2IntMap<Stat<?>> stats = new Object2IntOpenHashMap<>();
}
