// Stand-in for Minecraft's ActiveTextCollector: only what draftout uses.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

/** Receives the lines a text widget shows. */
public interface ActiveTextCollector {
    void accept(int x, int y, FormattedCharSequence text);
}
