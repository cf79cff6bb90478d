package com.facebook.internal

/**
 * Supplies a new MintegralAdapter as a BaseAdapter each time it is invoked.
 */
object MintegralAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = MintegralAdapter()
}
