package com.facebook.internal

/** Result of BaseAdController.loadAd2. */
interface AdLoadCallback {
    fun onLoadSuccess()

    fun onLoadFail()
}
