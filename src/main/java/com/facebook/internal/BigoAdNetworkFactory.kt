package com.facebook.internal

/**
 * Supplies a new BigoAdNetwork as a BaseAdapter each time it is invoked.
 */
object BigoAdNetworkFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = BigoAdNetwork()
}
