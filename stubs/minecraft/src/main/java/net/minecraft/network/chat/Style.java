// Stand-in for Minecraft's Style: only what draftout uses.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

/** A text colour; format codes such as BOLD change nothing on the stand-in. */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final @Nullable TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    public @Nullable TextColor getColor() {
        return this.color;
    }

    /** Always null: the stand-in's text carries no click events. */
    public @Nullable ClickEvent getClickEvent() {
        return null;
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color);
    }

    public Style withColor(int rgb) {
        return this.withColor(TextColor.fromRgb(rgb));
    }

    /** A colour code sets the colour; a format code leaves the style as it is. */
    public Style applyFormat(ChatFormatting format) {
        Integer rgb = format.getColor();
        return rgb != null ? this.withColor(rgb) : this;
    }

    /** This style, with what it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        return this.color != null ? this : parent;
    }
}
