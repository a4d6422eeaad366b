// Stand-in for Minecraft's BlockState: only what draftout uses.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with the values of its properties. */
public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    public BlockState(Block block) {
        this(block, Map.of());
    }

    public Block getBlock() {
        return this.block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + this.block);
        return (T) value;
    }
}
