package com.garvanor.videotrimmer.utils;

import java.util.Locale;

public final class Dev_ST_TrimVideoUtils {

    private Dev_ST_TrimVideoUtils() {
    }

    /**
     * Formats milliseconds as "mm:ss", or "hh:mm:ss" when there is at least one hour.
     * For example, 2000 gives "00:02" and 3725000 gives "01:02:05". Negative times count as 0.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }
}
