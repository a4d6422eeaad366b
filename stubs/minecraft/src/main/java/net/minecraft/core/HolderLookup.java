// Stand-in for Minecraft's HolderLookup: only what draftout uses.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
