/*
 * Holds one match's rating outcome; eloChange and both progress values may be null, and
 * hasProgress checks that both progress values are present.
 */
package com.calberia.draftout.match.data;

import org.jspecify.annotations.Nullable;

public record PostGameRating(
        @Nullable Integer eloChange,
        int elo,
        boolean ranked,
        @Nullable Double progressBefore,
        @Nullable Double progressAfter
) {
    public boolean hasProgress() {
        return this.progressBefore != null && this.progressAfter != null;
    }
}
