// Stand-in for Minecraft's ItemStack: only what draftout uses.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();
}
