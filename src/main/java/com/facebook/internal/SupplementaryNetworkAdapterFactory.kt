package com.facebook.internal

/**
 * Each call builds a new VungleAdapter; no instance is shared between calls.
 */
object SupplementaryNetworkAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = VungleAdapter()
}
