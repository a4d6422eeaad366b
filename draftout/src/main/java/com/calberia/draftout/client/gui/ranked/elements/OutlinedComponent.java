/*
 * Lets code read and set an outline flag on any component that implements it, with a helper that
 * casts arbitrary objects.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import org.jetbrains.annotations.Nullable;

public interface OutlinedComponent {
    boolean draftout$hasOutline();
    OutlinedComponent draftout$setOutline(boolean hasOutline);

    /**
     * Returns null for a null argument or any object not implementing this interface, so callers
     * must null-check.
     */
    static @Nullable OutlinedComponent from(Object component) {
        if (component instanceof OutlinedComponent outlinedComponent) return outlinedComponent;
        return null;
    }
}
