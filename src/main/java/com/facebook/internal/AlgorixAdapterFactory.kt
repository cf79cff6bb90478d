/*
 * Supplies a new AlgorixAdapter as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AlgorixAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AlgorixAdapter()
}
