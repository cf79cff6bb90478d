package com.facebook.internal

/**
 * Supplies a new TikTokAdapter as a BaseAdapter each time it is invoked.
 */
object TikTokAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = TikTokAdapter()
}
