// Stand-in for Minecraft's SubmitNodeStorage: only what draftout uses.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;

/** What a frame submits to draw, by order: lower orders are drawn first. */
public class SubmitNodeStorage {
    private final Map<Integer, SubmitNodeCollection> submitsPerOrder = new TreeMap<>();

    public SubmitNodeCollection order(int order) {
        return this.submitsPerOrder.computeIfAbsent(order, ignored -> new SubmitNodeCollection());
    }

    public void submitNameTag(Component name, boolean seeThrough, int lightCoords) {
        this.order(0).submitNameTag(name, seeThrough, lightCoords);
    }

    public Map<Integer, SubmitNodeCollection> getSubmitsPerOrder() {
        return this.submitsPerOrder;
    }
}
