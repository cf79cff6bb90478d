package com.facebook.internal

/**
 * Each call builds a new AmazonNetworkAdapter; no instance is shared between calls.
 */
object AmazonNetworkAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AmazonNetworkAdapter()
}
