// Stand-in for Minecraft's SubmitNodeCollection: only what draftout uses.
package net.minecraft.client.renderer;

import net.minecraft.network.chat.Component;

/** What is submitted to draw at one order. The host draws nothing, so it keeps nothing. */
public class SubmitNodeCollection {
    public void submitNameTag(Component name, boolean seeThrough, int lightCoords) {
    }
}
