// Stand-in for Minecraft's DataFixTypes: only what draftout uses.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
