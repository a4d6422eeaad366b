package com.calberia.draftout.mixin;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.calberia.draftout.mixin.server.PlayerInventoryAccessor;

import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.player.Inventory;

import org.junit.jupiter.api.Test;

class MixinAgentTest {
    @Test
    void theAgentAppliesTheModsAccessor() {
        EntityEquipment equipment = new EntityEquipment();
        assertSame(equipment, ((PlayerInventoryAccessor) new Inventory(equipment)).getEquipment());
    }
}
