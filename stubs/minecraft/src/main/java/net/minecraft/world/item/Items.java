// Stand-in for Minecraft's Items: only what draftout uses.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item SPAWNER = new BlockItem("spawner", Blocks.SPAWNER);
    public static final Item TRIAL_SPAWNER = new BlockItem("trial_spawner", Blocks.TRIAL_SPAWNER);
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item ENDER_EYE = new Item("ender_eye");
    public static final Item WRITABLE_BOOK = new Item("writable_book");
    public static final Item SCULK_SENSOR = new BlockItem("sculk_sensor", Blocks.SCULK_SENSOR);
    public static final Item RECOVERY_COMPASS = new Item("recovery_compass");
    public static final Item IRON_BARS = new BlockItem("iron_bars", Blocks.IRON_BARS);
    public static final Item COMPASS = new Item("compass");
    public static final Item CLOCK = new Item("clock");
    public static final Item WHITE_BANNER = new Item("white_banner");
    public static final Item LEATHER_HELMET = new Item("leather_helmet");
    public static final Item COPPER_HELMET = new Item("copper_helmet");
    public static final Item GOLDEN_HELMET = new Item("golden_helmet");
    public static final Item CHAINMAIL_HELMET = new Item("chainmail_helmet");
    public static final Item IRON_HELMET = new Item("iron_helmet");
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet");
    public static final Item LEATHER_CHESTPLATE = new Item("leather_chestplate");
    public static final Item COPPER_CHESTPLATE = new Item("copper_chestplate");
    public static final Item GOLDEN_CHESTPLATE = new Item("golden_chestplate");
    public static final Item CHAINMAIL_CHESTPLATE = new Item("chainmail_chestplate");
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate");
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate");
    public static final Item LEATHER_LEGGINGS = new Item("leather_leggings");
    public static final Item COPPER_LEGGINGS = new Item("copper_leggings");
    public static final Item GOLDEN_LEGGINGS = new Item("golden_leggings");
    public static final Item CHAINMAIL_LEGGINGS = new Item("chainmail_leggings");
    public static final Item IRON_LEGGINGS = new Item("iron_leggings");
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings");
    public static final Item LEATHER_BOOTS = new Item("leather_boots");
    public static final Item COPPER_BOOTS = new Item("copper_boots");
    public static final Item GOLDEN_BOOTS = new Item("golden_boots");
    public static final Item CHAINMAIL_BOOTS = new Item("chainmail_boots");
    public static final Item IRON_BOOTS = new Item("iron_boots");
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots");

    private Items() {
    }
}
