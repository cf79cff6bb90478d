/*
 * Returns null on every call, giving a nullable BaseAdapter producer that yields no adapter.
 */
package com.facebook.internal

object NullFactory : () -> BaseAdapter? {
    override fun invoke(): BaseAdapter? = null
}
