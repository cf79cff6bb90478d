package com.facebook.internal

/**
 * Each call builds a new BidMachineAdapter2; no instance is shared between calls.
 */
object BidMachineAdapter2Factory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = BidMachineAdapter2()
}
