// Stand-in for Minecraft's WorldData: only what draftout uses.
package net.minecraft.world.level.storage;

/** What a world was created with. */
public record WorldData(String levelName, long seed) {
    public String getLevelName() {
        return this.levelName;
    }
}
