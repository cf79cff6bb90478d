package com.facebook.internal

/**
 * Each call builds a new InMobiBidAdapter; no instance is shared between calls.
 */
object InMobiBidAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = InMobiBidAdapter()
}
