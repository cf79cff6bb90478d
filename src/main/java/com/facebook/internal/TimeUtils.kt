/*
 * Converts minutes to milliseconds using Long math, so 5 gives 300000.
 */
package com.facebook.internal

object TimeUtils {
    fun toMillis(minutes: Int): Long = minutes * 60_000L
}
