package com.facebook.internal

/**
 * Supplies a new PangleProvider as a BaseAdapter each time it is invoked.
 */
object PangleProviderFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = PangleProvider()
}
