// Stand-in for Minecraft's TooltipComponent: only what draftout uses.
package net.minecraft.world.inventory.tooltip;

/** Only the type that draftout implements. */
public interface TooltipComponent {
}
