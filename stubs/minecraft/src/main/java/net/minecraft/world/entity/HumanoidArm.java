// Stand-in for Minecraft's HumanoidArm: only what draftout uses.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
