package com.facebook.internal

/**
 * Each call builds a new VungleAdapter; no instance is shared between calls.
 */
object VungleAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = VungleAdapter()
}
