package com.facebook.internal

/**
 * Supplies a new TopOnAdapter as a BaseAdapter each time it is invoked.
 */
object TopOnAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = TopOnAdapter()
}
