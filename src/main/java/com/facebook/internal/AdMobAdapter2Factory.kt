/*
 * Supplies a new AdMobAdapter2 as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AdMobAdapter2Factory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AdMobAdapter2()
}
