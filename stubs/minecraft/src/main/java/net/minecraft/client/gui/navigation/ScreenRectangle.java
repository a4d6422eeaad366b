// Stand-in for Minecraft's ScreenRectangle: only what draftout uses.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int bottom() {
        return this.top + this.height;
    }
}
