/*
 * Supplies a new AlgorixBidAdapter as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AlgorixBidAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AlgorixBidAdapter()
}
