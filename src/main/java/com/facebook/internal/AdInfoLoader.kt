package com.facebook.internal

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads the ad infos that share one ad type and loader name, one after another, best price first:
 * a failed or timed-out entry passes on to the next, a bidding entry bids before it loads, and the
 * first ad that loads ends the round.
 */
class AdInfoLoader(val key: String) {
    val loading = AtomicBoolean(false)
    private val infos = mutableListOf<AdInfoData>()
    private var loadedAt = 0L

    /** True while the last loaded round is younger than AdConfig2.loadTimeMillis ("loadTimeCD"). */
    fun isFresh() = System.currentTimeMillis() - loadedAt < AdConfig2.loadTimeMillis

    @Synchronized
    fun addAdInfo(info: AdInfoData) {
        if (info !in infos) infos.add(info)
    }

    fun startLoad() {
        if (!loading.compareAndSet(false, true)) return
        val queue = synchronized(this) { infos.sortedByDescending { it.bestPrice }.also { infos.clear() } }
        AdLogger.log(key, "startLoad: $queue")
        next(queue, 0)
    }

    private fun next(queue: List<AdInfoData>, index: Int) {
        val info = queue.getOrNull(index) ?: return finish(null)
        val ad = AdManager.adCache.obtainAd(info)
        if (ad == null) {
            AdLogger.log(key, "no adapter for channel ${info.channel}")
            info.isNoFill = true
            return next(queue, index + 1)
        }
        val onLoaded = object : AdLoadCallback {
            override fun onLoadSuccess() = finish(info)

            override fun onLoadFail() {
                info.isNoFill = true
                next(queue, index + 1)
            }
        }
        if (!ad.supportsBidding()) return ad.loadAd2(info, onLoaded)
        ad.requestBidding(info, object : BiddingCallback {
            override fun onBidSuccess() = ad.loadAd2(info, onLoaded)

            override fun onBidFail() = onLoaded.onLoadFail()
        })
    }

    private fun finish(loaded: AdInfoData?) {
        AdLogger.log(key, if (loaded == null) "nothing loaded" else "loaded $loaded")
        if (loaded != null) loadedAt = System.currentTimeMillis()
        loading.set(false)
    }
}
