// Stand-in for Minecraft's Camera: only what draftout uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the world is seen from. */
public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** Puts the camera at the entity's eyes. */
    public void setup(Entity entity, float partialTick) {
        Vec3 eyes = entity.getPosition(partialTick);
        this.setPosition(eyes.x, eyes.y + entity.getEyeHeight(), eyes.z);
    }

    protected void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return this.position;
    }
}
