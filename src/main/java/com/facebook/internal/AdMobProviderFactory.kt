/*
 * Supplies a new AdMobProvider as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AdMobProviderFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AdMobProvider()
}
