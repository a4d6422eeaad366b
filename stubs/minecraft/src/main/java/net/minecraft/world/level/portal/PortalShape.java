// Stand-in for Minecraft's PortalShape: only what draftout uses.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;

/** A Nether portal's frame: lighting it fills it with portal blocks, which the host's worlds have no frames for. */
public class PortalShape {
    public void createPortalBlocks(ServerLevel level) {
    }
}
