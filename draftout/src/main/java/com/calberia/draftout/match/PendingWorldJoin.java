package com.calberia.draftout.match;

import com.calberia.draftout.client.WorldOpenFlowsAccessor;

import lombok.Setter;

import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;

import org.jetbrains.annotations.Nullable;

/**
 * Simple static util class that holds the pending WorldOpenFlows instance so it can be aborted
 */
public class PendingWorldJoin {
    @Setter
    @Nullable
    private static WorldOpenFlows current;

    /**
     * Marks the pending flow as aborted through the accessor and clears it, so a second call does
     * nothing.
     */
    public static void abortCurrent() {
        if (current != null) {
            ((WorldOpenFlowsAccessor) current).draftout$setAborted(true);
            current = null;
        }
    }
}
