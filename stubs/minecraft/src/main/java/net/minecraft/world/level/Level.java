// Stand-in for Minecraft's Level: only what draftout uses.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create(System.nanoTime());
    /** The entities in the level, by id. */
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private float rainLevel;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public @Nullable Entity getEntity(int id) {
        return this.entities.get(id);
    }

    /**
     * The partial tick is ignored here, while Minecraft blends the previous and current rain level
     * by it.
     */
    public float getRainLevel(float partialTick) {
        return this.rainLevel;
    }

    /**
     * Minecraft clamps this to 0 to 1; this stub stores any value.
     */
    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return this.thunderLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }
}
