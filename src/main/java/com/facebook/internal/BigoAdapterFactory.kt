package com.facebook.internal

/**
 * Supplies a new BigoAdapter as a BaseAdapter each time it is invoked.
 */
object BigoAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = BigoAdapter()
}
