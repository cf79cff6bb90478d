package com.sdk.utils;

/** String helpers: concatenation (join is concat) and StringUtil's builders. */
public final class StringUtils extends StringUtil {
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b) {
        return concat(a, b);
    }
}
