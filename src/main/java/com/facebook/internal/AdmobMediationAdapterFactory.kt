package com.facebook.internal

/**
 * Each call builds a new AdmobMediationAdapter; no instance is shared between calls.
 */
object AdmobMediationAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AdmobMediationAdapter()
}
