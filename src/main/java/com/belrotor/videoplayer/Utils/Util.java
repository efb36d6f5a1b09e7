/*
 * Formats a millisecond duration as zero-padded minutes and seconds, adding hours only when there
 * are any.
 */
package com.belrotor.videoplayer.Utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * 65000 ms gives "01:05" and 3725000 ms "01:02:05"; with negative, a "-" goes before it.
     */
    public static String getDurationString(long durationMs, boolean negative) {
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        // Minutes and seconds wrap at 60 but hours do not: 90000000 ms gives "25:00:00".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60;
        String time = hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        return (negative ? "-" : "") + time;
    }
}
