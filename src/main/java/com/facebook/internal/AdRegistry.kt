/*
 * Keeps one adapter per ad network and one ad controller per ad type and key, and picks which
 * ready controller to show. refreshFactories pushes the repository's ad infos into the adapters.
 * obtainAd builds controllers only from adapters that getFactory has already cached. selectBestAd
 * chooses among controllers with a usable ad and tells the others they lost the bid. Lifecycle
 * events, online notices and ticks go to every controller, and OnDestroy drops all controllers but
 * keeps the adapters.
 */
package com.facebook.internal

class AdRegistry : LifecycleListener, AdEventListener, LifecycleEventListener {

    private val factories = hashMapOf<AdNetwork, BaseAdapter>()
    private val adsByType = hashMapOf<AdType, HashMap<String, BaseAdController>>()

    /**
     * 更新渠道的配置
     */
    fun refreshFactories() {
        // Two passes: every factory gets onAdInfoUpdated for all infos before any initOnce runs.
        synchronized(factories) {

            // The info list is read once, so both passes see the same entries; an info whose
            // adapter cannot be created is skipped in both passes.
            val adInfos = AdManager.adRepository.getAllAds()
            adInfos.forEach {
                getFactory(it)?.let { f ->
                    f.onAdInfoUpdated(it)
                }
            }

            adInfos.forEach {
                getFactory(it)?.let { f ->
                    f.initOnce(it)
                }
            }
        }
    }

    /**
     * A null result from createFactory is not cached, so the next call for that channel tries
     * again.
     */
    fun getFactory(info: AdInfoData): BaseAdapter? {
        var f = factories[info.channel]
        if (f == null) {
            f = AdNetwork.createFactory(info)
            if (f != null) {
                factories[info.channel] = f
            }
        }
        return f
    }

    fun obtainAd(info: AdInfoData): BaseAdController? {
        synchronized(adsByType) {
            // The per-type map is created and stored on first use.
            val map = adsByType[info.adType] ?: hashMapOf()
            adsByType[info.adType] = map
            val key = info.channel.name
            // Applovin controllers are keyed per ad unit, e.g. Applovin_<adId>, so several
            // Applovin units of one type can coexist; other networks share one controller per
            // type.
            val channelName = when (info.channel) {
                AdNetwork.Applovin -> { "${key}_${info.adId}" }
                else -> { key }
            }
            var f = map[channelName]
            if (f == null) {
                // Reads factories directly, so this returns null until getFactory has created the
                // network's adapter; a null controller is not stored and is retried on the next
                // call.
                f = factories[info.channel]?.createAd(info)
                f?.let {
                    map[channelName] = it
                }
            }
            return f
        }
    }

    fun selectBestAd(type: AdType): BaseAdController? {
        val map = adsByType[type] ?: return null

        //收集已经准备了的缓存广告
        val readyAds = map.values.toList().mapNotNull {

            // hasUsableAd also clears a stale ready flag; each unusable controller gets a lost-bid
            // notice, which notifyBidResult ignores unless it holds an unreported price.
            if (it.hasUsableAd()) it
            else {
                it.notifyBidResult(false)
                null
            }
        }

        // With zero or one ready ad no auction runs and no loss is reported.
        if (readyAds.size <= 1)
            return readyAds.firstOrNull()

        //按照价格排名
        val sortedAds = readyAds.sortedWith(BidPriceComparator())
        //取出第一个广告的价格
        val bidPrice = sortedAds.first().getPrice2()

        //准备随机的广告
        val randomAds = readyAds.filter { it.getPrice2() >= bidPrice }

        //从准备好了的广告中随机一个
        val ad = randomAds.random()

        //上报竞价失败 把没选中的广告进行竞价
        readyAds.forEach {
            // Every ready ad except the winner, including any that tied with it, is told it lost
            // at bidPrice to the winner's key; the winner itself is not notified here.
            if (it != ad) {
                it.notifyBidResult(false, bidPrice, ad.getAdKey())
            }
        }

        return ad
    }

    fun hasReadyAd(type: AdType): Boolean {
        return adsByType[type]?.firstNotNullOfOrNull { if (it.value.hasUsableAd()) it.value else null } != null
    }

    fun listAds(type: AdType): List<BaseAdController> {
        return adsByType[type]?.toList()?.mapNotNull { it.second } ?: listOf()
    }

    fun allAds() = adsByType.map { it.value.values }.flatten()

    override fun onOnline() {
        synchronized(adsByType) {
            allAds().forEach { it.onOnline() }
        }
    }

    override fun onEvent(event: LifecycleEvent) {

        // Events reach every controller before OnDestroy clears the map, so each controller sees
        // OnDestroy itself.
        allAds().forEach { it.onEvent(event) }

        when (event) {
            LifecycleEvent.OnDestroy -> {
                //全部清除
                synchronized(adsByType) {
                    adsByType.clear()
                }
            }
            else -> {}
        }
    }

    override fun onTick() {
        synchronized(adsByType) {
            allAds().forEach { it.onTick() }
        }
    }
}
