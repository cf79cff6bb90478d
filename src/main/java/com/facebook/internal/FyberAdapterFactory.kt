package com.facebook.internal

/**
 * Supplies a new FyberAdapter as a BaseAdapter each time it is invoked.
 */
object FyberAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = FyberAdapter()
}
