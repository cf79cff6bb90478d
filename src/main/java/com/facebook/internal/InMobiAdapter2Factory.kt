package com.facebook.internal

/**
 * Each call builds a new InMobiAdapter2; no instance is shared between calls.
 */
object InMobiAdapter2Factory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = InMobiAdapter2()
}
