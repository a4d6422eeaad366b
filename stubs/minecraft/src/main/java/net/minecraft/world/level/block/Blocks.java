// Stand-in for Minecraft's Blocks: only what draftout uses.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block SPAWNER = new Block("spawner");
    public static final Block TRIAL_SPAWNER = new Block("trial_spawner");
    public static final Block SCULK_SENSOR = new Block("sculk_sensor");
    public static final Block IRON_BARS = new Block("iron_bars");
    public static final Block KELP = new Block("kelp");
    public static final Block KELP_PLANT = new Block("kelp_plant");

    private Blocks() {
    }
}
