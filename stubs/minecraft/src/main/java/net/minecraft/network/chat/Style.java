// Stand-in for Minecraft's Style: only what draftout uses.
package net.minecraft.network.chat;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int color) {
        return new Style(color);
    }
}
