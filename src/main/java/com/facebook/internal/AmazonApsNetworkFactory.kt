/*
 * Supplies a new AmazonApsNetwork as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AmazonApsNetworkFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AmazonApsNetwork()
}
