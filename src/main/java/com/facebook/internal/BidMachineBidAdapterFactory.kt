package com.facebook.internal

/**
 * Each call builds a new BidMachineBidAdapter; no instance is shared between calls.
 */
object BidMachineBidAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = BidMachineBidAdapter()
}
