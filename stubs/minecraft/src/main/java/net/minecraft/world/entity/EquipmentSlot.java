// Stand-in for Minecraft's EquipmentSlot: only what draftout uses.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public static final List<EquipmentSlot> VALUES = List.of(values());

    public String getName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
