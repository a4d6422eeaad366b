// Stand-in for Minecraft's DefaultTooltipPositioner: only what draftout uses.
package net.minecraft.client.gui.screens.inventory.tooltip;

/** The stand-in places no tooltip. */
public final class DefaultTooltipPositioner {
    public static final DefaultTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {
    }
}
