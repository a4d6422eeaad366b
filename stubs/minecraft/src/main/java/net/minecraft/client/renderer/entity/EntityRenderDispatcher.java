// Stand-in for Minecraft's EntityRenderDispatcher: only what draftout uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Submits each entity's render state for drawing; the host draws nothing. */
public class EntityRenderDispatcher {
    public void submit(EntityRenderState state) {
    }
}
