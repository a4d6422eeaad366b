/*
 * Exposes an outline on/off flag for any implementing class; from() returns the object cast to
 * this interface, or null when it does not implement it.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import org.jetbrains.annotations.Nullable;

public interface WardenRankComponent {
	boolean draftout$hasOutline();

	WardenRankComponent draftout$setOutline(boolean enabled);

	static @Nullable WardenRankComponent from(Object object) {
		return object instanceof WardenRankComponent component ? component : null;
	}
}
