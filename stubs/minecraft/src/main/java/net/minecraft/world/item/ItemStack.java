// Stand-in for Minecraft's ItemStack: only what draftout uses.
package net.minecraft.world.item;

public class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    @Override
    public Item getItem() {
        return this.item;
    }

    public boolean isEmpty() {
        return this.item == null;
    }

    @Override
    public String toString() {
        return this.isEmpty() ? "empty" : this.item.toString();
    }
}
