package com.facebook.internal

/**
 * Each call builds a new SupplementaryNetworkAdapter; no instance is shared between calls.
 */
object SupplementaryNetworkAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = SupplementaryNetworkAdapter()
}
