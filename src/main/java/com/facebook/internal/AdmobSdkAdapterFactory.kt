/*
 * Supplies a new AdmobSdkAdapter as a BaseAdapter each time it is invoked.
 */
package com.facebook.internal

object AdmobSdkAdapterFactory : () -> BaseAdapter {
    override fun invoke(): BaseAdapter = AdmobSdkAdapter()
}
