// Stand-in for Minecraft's SavedData: only what draftout uses.
package net.minecraft.world.level.saveddata;

/** Data kept with a world; the host writes no worlds to disk, so marking it changed does nothing. */
public abstract class SavedData {
    public void setDirty() {
    }
}
