// Stand-in for Minecraft's Camera: only what draftout uses.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the world is seen from. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    protected void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }
}
