// Stand-in for Minecraft's EntityRenderState: only what draftout uses.
package net.minecraft.client.renderer.entity.state;

/** An entity as a frame draws it. */
public class EntityRenderState {
}
