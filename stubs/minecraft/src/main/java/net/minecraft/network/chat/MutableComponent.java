// Stand-in for Minecraft's MutableComponent: only what draftout uses.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    @Override
    public ComponentContents getContents() {
        return this.contents;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return this.append(Component.literal(text));
    }

    public MutableComponent withColor(int color) {
        this.style = this.style.withColor(color);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    /**
     * Only colour codes take effect; BOLD and other formats leave the style unchanged here, unlike
     * the game.
     */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            this.style = this.style.applyFormat(format);
        }
        return this;
    }

    /**
     * Shows the text; the game prints the structure.
     */
    @Override
    public String toString() {
        return this.getString();
    }
}
