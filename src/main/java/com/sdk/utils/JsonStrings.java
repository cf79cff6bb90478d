package com.sdk.utils;

/** Builds JSON-like text: start, then value + closing quote + the next key. */
public final class JsonStrings extends StringUtil {
    public static StringBuilder start(String start) {
        return builder(start);
    }

    public static StringBuilder appendValue(StringBuilder builder, String value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }
}
