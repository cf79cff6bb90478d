package com.facebook.internal

/**
 * Supplies a new BidMachineAdapter as a BaseAdapter each time it is invoked.
 */
object BidMachineAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = BidMachineAdapter()
}
