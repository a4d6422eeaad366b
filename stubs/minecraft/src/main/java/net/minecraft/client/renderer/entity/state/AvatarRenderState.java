// Stand-in for Minecraft's AvatarRenderState: only what draftout uses.
package net.minecraft.client.renderer.entity.state;

/** A player-shaped entity as a frame draws it. */
public class AvatarRenderState extends EntityRenderState {
    /** The entity's id. */
    public int id;
}
