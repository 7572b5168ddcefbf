package com.beltara.mdp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the SDK writes it: DATE_FORMAT for fixes and uploads.
 */
public class DateUtil {
    /**
     * SimpleDateFormat keeps state while parsing and formatting, so every use of this shared
     * instance must lock on it, as parseDate does.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Patterns of formatDate by style: 0 date, 1 date and time, 2 date and time with milliseconds.
     */
    private static final String[] STYLES = {"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS"};

    private DateUtil() {
    }

    /**
     * Parses DATE_FORMAT text; null when it does not parse.
     */
    public static Date toDate(String text) {
        return parseDate(text, DATE_FORMAT);
    }

    public static Date parseDate(String text, DateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            synchronized (format) {
                return format.parse(text);
            }
        } catch (ParseException e) {
            LogUtil.e("ALCT", "DateUtil --- cannot parse " + text);
            return null;
        }
    }

    /**
     * Milliseconds from start to end; 0 when either is missing.
     */
    public static long getIntervalMillis(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        // This is negative when end comes before start; for example, 10:00:05 to 10:00:00 gives
        // -5000.
        return end.getTime() - start.getTime();
    }

    public static String formatDate(Date date, int style) {
        // A new format on each call means no lock is needed. Times use the device's default time
        // zone. A style outside 0..2 throws ArrayIndexOutOfBoundsException.
        return new SimpleDateFormat(STYLES[style], Locale.US).format(date);
    }

    public static Date getCurrentDate() {
        return new Date();
    }
}
