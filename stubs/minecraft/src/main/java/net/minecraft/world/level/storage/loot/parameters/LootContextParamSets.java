// Stand-in for Minecraft's LootContextParamSets: only what draftout uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet BLOCK = new ContextKeySet("block");

    private LootContextParamSets() {
    }
}
