package com.facebook.internal

/**
 * Each call builds a new ApplovinZoneAdapter; no instance is shared between calls.
 */
object ApplovinZoneAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = ApplovinZoneAdapter()
}
