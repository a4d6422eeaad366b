/*
 * Holds a player's bird's-eye camera state over a fixed spawn position, with enter and exit flags,
 * a zoom flag and a one-time zoom tip flag.
 */
package com.calberia.draftout.match;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;

public class BirdsEyeView {
    public static final int CAMERA_Y_OFFSET = 30;

    private final BlockPos spawnPos;

    @Getter
    private boolean inBirdsEyeView = false;

    @Getter @Setter
    private boolean zooming = false;

    @Getter @Setter
    private boolean zoomTipShown = false;

    public BirdsEyeView(BlockPos spawnPos) {
        this.spawnPos = spawnPos;
    }

    public void enter() {
        if (this.isInBirdsEyeView())
            return;
        this.inBirdsEyeView = true;
    }

    public void exit() {
        // Leaving the view also clears zooming, while zoomTipShown survives so the tip is not
        // shown again.
        this.inBirdsEyeView = false;
        this.zooming = false;
    }

    /** The Y coordinate the camera is locked to above the spawn position. */
    public double getCameraY() {
        // Spawn Y 64 puts the camera at 94.
        return this.spawnPos.getY() + CAMERA_Y_OFFSET;
    }
}
