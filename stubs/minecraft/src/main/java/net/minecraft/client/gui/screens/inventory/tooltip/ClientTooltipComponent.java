// Stand-in for Minecraft's ClientTooltipComponent: only what draftout uses.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new Text(text);
    }

    /** A line of tooltip text. */
    record Text(FormattedCharSequence text) implements ClientTooltipComponent {
    }
}
