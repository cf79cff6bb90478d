package com.facebook.internal

import kotlin.random.Random

/**
 * What a winning bid tells the bidding SDK about the runner-up, which the mediation does not know:
 * a price a little under the winning one, and the name of another channel.
 */
object PriceUtils {
    fun randomizePrice(price: Double): Double = price * Random.nextDouble(0.8, 1.0)

    fun randomBidderName(): String = listOf("admob", "applovin", "facebook", "unity", "mintegral").random()
}
