// Stand-in for Minecraft's ChatFormatting: only what draftout uses.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    BOLD(null),
    UNDERLINE(null),
    ITALIC(null);

    private final @Nullable Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    /** The RGB colour of a colour code; null for a format code such as BOLD. */
    public @Nullable Integer getColor() {
        return this.color;
    }
}
