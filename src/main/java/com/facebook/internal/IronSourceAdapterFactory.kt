package com.facebook.internal

/**
 * Each call builds a new IronSourceAdapter; no instance is shared between calls.
 */
object IronSourceAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = IronSourceAdapter()
}
