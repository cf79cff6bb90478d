package com.facebook.internal

/**
 * Supplies a new InMobiAdapter as a BaseAdapter each time it is invoked.
 */
object InMobiAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = InMobiAdapter()
}
