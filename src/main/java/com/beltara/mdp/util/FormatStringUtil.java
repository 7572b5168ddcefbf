package com.beltara.mdp.util;

/**
 * String checks used across the SDK.
 */
public class FormatStringUtil {
    private FormatStringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * The same check as isEmpty.
     */
    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isBlank(String value) {
        // trim removes every character up to U+0020, so " \t" counts as blank.
        return value == null || value.trim().length() == 0;
    }
}
