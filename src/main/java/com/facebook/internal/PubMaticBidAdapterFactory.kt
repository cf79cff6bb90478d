package com.facebook.internal

/**
 * Supplies a new PubMaticBidAdapter as a BaseAdapter each time it is invoked.
 */
object PubMaticBidAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = PubMaticBidAdapter()
}
