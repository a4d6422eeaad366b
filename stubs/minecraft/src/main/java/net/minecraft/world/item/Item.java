// Stand-in for Minecraft's Item: only what draftout uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
        // Registers itself; Minecraft registers items from Items, not here.
        Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "minecraft:" + this.id;
    }
}
