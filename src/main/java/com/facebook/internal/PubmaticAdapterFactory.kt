package com.facebook.internal

/**
 * Supplies a new PubmaticAdapter as a BaseAdapter each time it is invoked.
 */
object PubmaticAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = PubmaticAdapter()
}
