package com.facebook.internal

/** Result of BaseAdController.requestBidding. */
interface BiddingCallback {
    fun onBidSuccess()

    fun onBidFail()
}
