// Stand-in for Minecraft's ItemInstance: only what draftout uses.
package net.minecraft.world.item;

public interface ItemInstance {
    Item getItem();
}
