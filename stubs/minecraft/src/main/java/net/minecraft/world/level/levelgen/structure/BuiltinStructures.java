// Stand-in for Minecraft's BuiltinStructures: only what draftout uses.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinStructures {
    public static final ResourceKey<Structure> PILLAGER_OUTPOST = ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("pillager_outpost"));

    private BuiltinStructures() {
    }
}
