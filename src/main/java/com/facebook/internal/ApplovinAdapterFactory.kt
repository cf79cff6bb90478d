/*
 * Supplies a new ApplovinAdapter as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object ApplovinAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = ApplovinAdapter()
}
