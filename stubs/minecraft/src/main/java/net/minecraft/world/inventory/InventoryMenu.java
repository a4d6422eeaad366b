// Stand-in for Minecraft's InventoryMenu: only what draftout uses.
package net.minecraft.world.inventory;

/** The player's own inventory screen. The host has no client to sync it to. */
public class InventoryMenu {
    public void sendAllDataToRemote() {
    }
}
