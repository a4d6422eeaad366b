package com.calberia.draftout;

import java.time.Duration;

public final class Utility {
    private Utility() {
    }

    /** How long a punishment has left, as the inbox shows it. */
    public static String formatRemainingDuration(Long until, boolean isPermanent) {
        if (isPermanent) {
            return I18N.of("screen.draftout.messages.duration.permanent").getString();
        }
        if (until == null) {
            return I18N.of("screen.draftout.messages.duration.unknown").getString();
        }

        Duration remaining = Duration.ofMillis(Math.max(0L, until - System.currentTimeMillis()));
        long days = remaining.toDays();
        long hours = remaining.minusDays(days).toHours();
        long minutes = remaining.minusDays(days).minusHours(hours).toMinutes();

        if (days > 0) {
            return I18N.of("screen.draftout.messages.duration.days", days, hours).getString();
        }
        if (hours > 0) {
            return I18N.of("screen.draftout.messages.duration.hours", hours, minutes).getString();
        }
        return I18N.of("screen.draftout.messages.duration.minutes", Math.max(1L, minutes)).getString();
    }
}
