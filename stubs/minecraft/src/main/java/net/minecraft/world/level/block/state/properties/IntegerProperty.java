// Stand-in for Minecraft's IntegerProperty: only what draftout uses.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    /**
     * Minecraft throws if min is below 0 or max is not above min; this stub checks neither.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}
