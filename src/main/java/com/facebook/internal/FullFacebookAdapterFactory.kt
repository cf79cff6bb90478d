package com.facebook.internal

/**
 * Each call builds a new FullFacebookAdapter; no instance is shared between calls.
 */
object FullFacebookAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = FullFacebookAdapter()
}
