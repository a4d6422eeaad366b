// Stand-in for Minecraft's RenderType: only what draftout uses.
package net.minecraft.client.renderer.rendertype;

/** How geometry is drawn: only a name on the host. */
public record RenderType(String name) {
}
