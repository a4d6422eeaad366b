// Stand-in for Minecraft's Pose: only what draftout uses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING
}
