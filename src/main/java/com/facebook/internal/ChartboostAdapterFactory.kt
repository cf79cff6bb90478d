package com.facebook.internal

/**
 * Supplies a new ChartboostAdapter as a BaseAdapter each time it is invoked.
 */
object ChartboostAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = ChartboostAdapter()
}
