package com.facebook.internal

/**
 * Each call builds a new ConsentConfigurator; no instance is shared between calls.
 */
object ConsentConfiguratorFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = ConsentConfigurator()
}
