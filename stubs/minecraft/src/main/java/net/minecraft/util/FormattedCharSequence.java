// Stand-in for Minecraft's FormattedCharSequence: only what draftout uses.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Text in display order; its style draws nothing on the stand-in. */
public final class FormattedCharSequence {
    private final String text;

    private FormattedCharSequence(String text) {
        this.text = text;
    }

    /**
     * Drops the style, which Minecraft keeps per character.
     */
    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text);
    }

    /** The characters, as the font measures them. */
    public String text() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
