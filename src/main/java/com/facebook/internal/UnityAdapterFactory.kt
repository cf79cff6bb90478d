package com.facebook.internal

/**
 * Supplies a new UnityAdapter as a BaseAdapter each time it is invoked.
 */
object UnityAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = UnityAdapter()
}
