package com.facebook.internal

/**
 * Supplies a new FacebookAdapter as a BaseAdapter each time it is invoked.
 */
object FacebookAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = FacebookAdapter()
}
