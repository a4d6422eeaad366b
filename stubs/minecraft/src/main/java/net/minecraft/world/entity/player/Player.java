// Stand-in for Minecraft's Player: only what draftout uses.
package net.minecraft.world.entity.player;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this.equipment);
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private GameType gameMode = GameType.SURVIVAL;
    private boolean fallFlying;
    public float experienceProgress;
    public int totalExperience;
    public int experienceLevel;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    /** The main hand holds the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? this.inventory.getItem(this.inventory.getSelectedSlot()) : super.getItemBySlot(slot);
    }

    /** What goes in the main hand goes in the selected hotbar slot. */
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.MAINHAND) {
            super.setItemSlot(slot, stack);
            return;
        }
        ItemStack previous = this.getItemBySlot(slot);
        this.inventory.setItem(this.inventory.getSelectedSlot(), stack);
        if (this.level() instanceof ServerLevel)
            ServerEntityEvents.EQUIPMENT_CHANGE.invoker().onChange(this, slot, previous, stack);
    }

    public FoodData getFoodData() {
        return this.foodData;
    }

    @Override
    public float getEyeHeight() {
        // Fixed at the standing value; Minecraft's eye height shrinks when crouching, swimming or
        // gliding.
        return 1.62F;
    }

    public boolean isSpectator() {
        return this.gameMode == GameType.SPECTATOR;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public void startFallFlying() {
        this.fallFlying = true;
    }

    public void stopFallFlying() {
        this.fallFlying = false;
    }
}
