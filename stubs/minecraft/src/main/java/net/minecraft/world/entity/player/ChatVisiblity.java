// Stand-in for Minecraft's ChatVisiblity: only what draftout uses.
package net.minecraft.world.entity.player;

/** Which chat a client shows. */
public enum ChatVisiblity {
    FULL
}
