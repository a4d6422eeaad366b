// Stand-in for Minecraft's ItemStack: only what draftout uses.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(null);
    /** As JSON: {id} for an item, {} for the empty stack. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.ofJson(ItemStack::fromJson, ItemStack::toJson);

    private final Item item;
    private int damageValue;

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

    public int getDamageValue() {
        return this.damageValue;
    }

    public void setDamageValue(int damageValue) {
        this.damageValue = damageValue;
    }

    public ItemStack copy() {
        // The copy starts at damage 0; Minecraft's copy keeps damage and count.
        return this.isEmpty() ? EMPTY : new ItemStack(this.item);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        // Compares only the items; Minecraft also compares count and components.
        return first.item == second.item;
    }

    private static ItemStack fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!object.has("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(object.get("id").getAsString()));
        if (item == null) throw new IllegalArgumentException("Unknown item " + object.get("id"));
        return new ItemStack(item);
    }

    private static JsonObject toJson(ItemStack stack) {
        JsonObject object = new JsonObject();
        if (!stack.isEmpty()) object.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        return object;
    }

    @Override
    public String toString() {
        return this.isEmpty() ? "empty" : this.item.toString();
    }
}
