// Stand-in for Minecraft's Level: only what draftout uses.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create(System.nanoTime());

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }
}
