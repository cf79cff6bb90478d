package com.facebook.internal

/**
 * Each call builds a new FeatureFlags; no instance is shared between calls.
 */
object FeatureFlagsFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = FeatureFlags()
}
