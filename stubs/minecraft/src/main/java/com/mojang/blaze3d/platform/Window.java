// Stand-in for Mojang's Window: only what draftout uses.
package com.mojang.blaze3d.platform;

/** The game window: 854x480 at GUI scale 2 on the host. */
public class Window {
    private final int width = 854;
    private final int height = 480;
    private final int guiScale = 2;

    public double getGuiScale() {
        return this.guiScale;
    }

    public int getGuiScaledWidth() {
        return this.width / this.guiScale;
    }

    public int getGuiScaledHeight() {
        return this.height / this.guiScale;
    }
}
