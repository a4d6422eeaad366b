// Stand-in for Minecraft's PlainTextContents: only what draftout uses.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return this.text;
    }
}
