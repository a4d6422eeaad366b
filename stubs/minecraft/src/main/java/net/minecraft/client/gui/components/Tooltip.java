// Stand-in for Minecraft's Tooltip: only what draftout uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text shown over a widget. */
public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    @Override
    public String toString() {
        return this.message.getString();
    }
}
