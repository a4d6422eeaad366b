// Stand-in for Minecraft's EquipmentSlot: only what draftout uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
