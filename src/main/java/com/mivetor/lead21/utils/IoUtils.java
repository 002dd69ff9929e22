/*
 * Stream and size helpers: a UTF-8 stream over a string (for the payment reply parsers), and a
 * byte count shown in the largest unit that keeps it at or above 1, e.g. formatSize(1536, 2) gives
 * "1.50 KB".
 */
package com.mivetor.lead21.utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public final class IoUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private IoUtils() {
    }

    public static InputStream toInputStream(String text) {
        return IOUtils.toInputStream(text, StandardCharsets.UTF_8);
    }

    public static String formatSize(long bytes, int decimals) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + " " + UNITS[0];
        }
        return String.format(Locale.US, "%." + decimals + "f %s", size, UNITS[unit]);
    }
}
