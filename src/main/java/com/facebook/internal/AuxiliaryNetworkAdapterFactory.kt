package com.facebook.internal

/**
 * Each call builds a new AuxiliaryNetworkAdapter; no instance is shared between calls.
 */
object AuxiliaryNetworkAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AuxiliaryNetworkAdapter()
}
