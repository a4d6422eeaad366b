package com.calberia.draftout.lockout;

import java.util.List;

import net.minecraft.world.item.DyeColor;

/** Makes a goal's data for a new board, from what the world can give (the dyes that can be had). */
@FunctionalInterface
public interface GoalDataGenerator {
    /**
     * Every dye colour there is, in enum order.
     */
    List<DyeColor> ALL_DYES = List.of(DyeColor.values());

    String generateData(List<DyeColor> attainableDyes);
}
