/*
 * Picks the largest unit, capped at TB, that brings the value under 1024, and prints it with one
 * decimal.
 */
package mobi.obvirix.view;

import java.util.Locale;

/**
 * Formats a byte count for display: "512 B", "1.5 KB", "2.0 MB", "1.2 GB" (steps of 1024).
 */
public final class FileSizeFormat {
    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

    private FileSizeFormat() {
    }

    public static String format(final long size) {
        // Negative counts also take this branch, e.g. "-5 B".
        if (size < 1024) {
            return size + " " + UNITS[0];
        }
        double value = size;
        int unit = 0;
        // 1536 divides once to 1.5, giving "1.5 KB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
