package com.facebook.internal

/**
 * Supplies a new MintegralBidAdapter as a BaseAdapter each time it is invoked.
 */
object MintegralBidAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = MintegralBidAdapter()
}
