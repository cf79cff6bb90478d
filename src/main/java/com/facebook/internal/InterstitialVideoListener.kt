/*
 * Video listener passed to the interstitial, using the SDK defaults unchanged.
 */
package com.facebook.internal

import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

class InterstitialVideoListener : POBInterstitial.POBVideoListener()
