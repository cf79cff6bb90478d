package com.sdk.utils;

/** String-builder helpers for log lines; newBuilder is builder under another name. */
public class StringUtil {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return builder(start);
    }
}
