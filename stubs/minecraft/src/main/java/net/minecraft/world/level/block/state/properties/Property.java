// Stand-in for Minecraft's Property: only what draftout uses.
package net.minecraft.world.level.block.state.properties;

/** A named value a block state has, such as whether leaves were placed. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
