/*
 * Holds the shared load, bid, cache and reporting state for one ad placement of one network. A bid
 * starts with requestBidding, which calls the adapter's startLoad; the adapter answers with
 * onPriceReceived or cancelBidding, and with onLoadSuccess2 or onLoadFailed2. loadAd2 either
 * reuses a cached ad or marks loading and calls performLoad, which adapters may route to
 * finishLoad to settle the load against the bid's outcome. onTick is called from outside and fails
 * loads and bids that run too long. show takes a snapshot of the shown info for reportFinalResult.
 */
package com.facebook.internal

abstract class BaseAdController(adInfo: AdInfoData) : AdBaseController() {
    private var currentAdInfo = adInfo
    private var cacheable = false
    private var isReady = false
    private var isLoading = false
    private var loadListener: AdLoadCallback? = null
    private var loadTime = 0L
    private var loadTickCount = 0L
    abstract val adType: AdType
    abstract fun onStart(args: Array<Any?>)
    private var clickReported = false

    //是否支持竞价
    open fun supportsBidding() = false

    /**
     * Bid state: -1 while waiting for a price, 1 after onPriceReceived, 0 after cancelBidding.
     */
    private var bidPriceState = -1

    //竟爆tick数
    private var biddingTickCount = 0L

    //是否在竞价中
    private var biddingInProgress = false

    //当前响应的价格是否有效
    val hasBidPrice get() = bidPriceState == 1

    private var biddingListener: BiddingCallback? = null

    /**
     * Set by notifyBidResult and cleared by each new price, so each price gets at most one result
     * notice.
     */
    private var bidResultReported = false

    private var cachePlacementId = ""

    /** The reported sub-channel ("sdk_ad_subchannel"): the network that served a mediated ad. */
    var subChannel = ""
    private var creativeId: String? = ""
    private var adReviewCreativeId: String? = ""
    fun setCreativeId(id: String?) {
        creativeId = id
    }

    fun setAdReviewCreativeId(id: String?) {
        adReviewCreativeId = id
    }

    private var scene = "unknown"

    open fun setScene(str: String) {
        scene = str
    }

    open fun getLoadTimeout() = AdConfig2.adLoadWaitingTime

    fun getCurrentAdInfo() = currentAdInfo
    private var requestAdInfo: AdInfoData? = null

    open fun onRewardFailed() {}

    open fun onRewardSuccess() {}

    open fun onHide() {}
    open fun startLoad() {}

    abstract fun performLoad()

    abstract val cacheDuration: Long

    open fun getPrice2(): Double{
        return currentAdInfo.bestPrice
    }

    override fun onTick() {
        if (isLoading) {
            loadTickCount++
            if (loadTickCount > getLoadTimeout()) {
                logMessage("ad load timeout")
                onLoadFailed2()
            }
        }
        if (biddingInProgress) {
            biddingTickCount++
            if (biddingTickCount > 5) {
                logMessage("ad bidding timeout")
                cancelBidding()
            }
        }
    }

    override fun toString(): String {
        return "AD(${currentAdInfo.channelName},${adType.name},${getPrice2()})"
    }

    // 记录展示时的广告信息和subChannel，再开始展示
    open fun show(args: Array<Any?>) {
        // These are snapshotted so reportFinalResult reports what was shown, even if a later bid
        // replaces currentAdInfo or subChannel.
        requestAdInfo = currentAdInfo
        cachePlacementId = subChannel
        onStart(args)
    }

    fun reportFinalResult() {
        val info = requestAdInfo ?: currentAdInfo
        // An empty snapshot (show not yet called, or subChannel empty at show time) falls back to
        // the current subChannel.
        val pid = if (cachePlacementId.isNotEmpty()) cachePlacementId else subChannel
        AnalyticsReporter.reportRewardAd(adType.reportName, info.channelName, info.adId, scene, info.bestPrice, pid)
    }

    fun onPriceReceived(price: Double) {
        //成功响应竞价
        bidPriceState = 1
        biddingTickCount = 0L
        biddingInProgress = false
        // Clearing this lets the next notifyBidResult report the outcome for this new price.
        bidResultReported = false

        // The price is stored on the shared AdInfoData object, where adapters such as the Alx and
        // Pangle ones read it back.
        currentAdInfo.cachePrice = price
        // Cleared before the call: a load that fails at once may start the next entry's bid here.
        val listener = biddingListener
        biddingListener = null
        listener?.onBidSuccess()
    }

    fun cancelBidding() {
        //不能展示&竞价失败
        bidPriceState = 0
        biddingTickCount = 0L
        biddingInProgress = false
        // Cleared before the call: the listener may start the next entry's bid on this controller.
        val listener = biddingListener
        biddingListener = null
        listener?.onBidFail()
    }

    fun notifyBidResult(won: Boolean, winPrice: Double? = null, winnerName: String? = null) {
        // Ignored unless a price is held, so bids that timed out or failed never get a result
        // notice.
        if (bidPriceState != 1)//非法状态？
            return
        if (bidResultReported)//以前上报过了
            return
        bidResultReported = true
        if (supportsBidding() && !won) {
            clearReady()  //竞价失败后 广告清除
        }
        onBidResult(won, winPrice, winnerName)
    }

    fun requestBidding(adInfo: AdInfoData, listener: BiddingCallback) {
        logMessage("requestBidding:adInfo=$adInfo")
        // Controllers that do not support bidding fail every bid request at once.
        if (supportsBidding()) {
            if (biddingInProgress || isLoading) {
                //当前还在竞价中
                listener.onBidFail()
                return
            }
            // A cached ad wins without a new request and keeps its current AdInfoData; the adInfo
            // passed in is not adopted.
            if (hasUsableAd()) {
                //缓存未过期，立即上报竞价成功
                listener.onBidSuccess()
                return
            }
            // adInfo is set before resetBidding, so the -1 cachePrice lands on the new info.
            currentAdInfo = adInfo
            biddingListener = listener
            resetBidding()
            startLoad()//开始竞价
        } else {
            listener.onBidFail()
        }
    }

    protected open fun onBidResult(won: Boolean, winPrice: Double?, winnerName: String?) {
    }

    private fun resetBidding() {
        isReady = false
        currentAdInfo.cachePrice = -1.0
        bidPriceState = -1
        biddingTickCount = 0L
        biddingInProgress = true
    }

    protected fun finishLoad() {
        // With state -1 the bid is still running, so nothing happens here and the adapter's own
        // callback completes the load later.
        when (bidPriceState) {
            1 -> onLoadSuccess2()
            0 -> onLoadFailed2()
        }
    }

    fun loadAd2(adInfo: AdInfoData, listener: AdLoadCallback) {
        logMessage("loadAd:adInfo=$adInfo")
        // A second load while one is running fails at once instead of replacing the listener.
        if (isLoading) {
            listener.onLoadFail()
            return
        }
        if (hasUsableAd()) {
            // A cached ad only serves a request for an equal AdInfoData; a different info fails
            // instead of starting a reload.
            if (currentAdInfo != adInfo) {
                logMessage("loadAd:hasUsefulAd:onLoadFail")
                listener.onLoadFail()
                return
            }

            logMessage("loadAd:hasUsefulAd:adLoadSuccess")
            loadListener = listener
            // loadTime and cacheable are restored so that signalling success again does not
            // restart the cache age; e.g. an ad loaded 10 minutes ago keeps that age.
            val lt = loadTime
            val ca = cacheable
            onLoadSuccess2()
            loadTime = lt
            cacheable = ca
            return
        }

        loadListener = listener
        currentAdInfo = adInfo

        markLoading()
        performLoad()
    }

    fun markLoading() {
        //开始加载
        isReady = false
        isLoading = true
        loadTime = 0L
        loadTickCount = 0L
        // Clears the no-fill mark left by an earlier attempt.
        currentAdInfo.isNoFill = false
    }

    fun hide() {
        onHide()
    }

    fun onLoadFailed2() {
        loadTickCount = 0L
        isReady = false
        isLoading = false
        // Cleared first: the listener may start the next entry's load on this controller.
        loadListener.also { loadListener = null }?.onLoadFail()

    }

    open fun onLoadSuccess2() {
        // Wall-clock load time starts the cache window that hasUsableAd checks.
        loadTime = System.currentTimeMillis()
        loadTickCount = 0L
        isReady = true
        isLoading = false
        // Re-arms reportClickOnce, so one click is reported per load.
        clickReported = false
        reportLoaded()
        loadListener?.onLoadSuccess()
        loadListener = null
    }

    /** Called on each successful load, before the load listener. */
    open fun reportLoaded() {}

    open fun isReady() = isReady

    open fun clearReady() {
        isReady = false
    }

    /**
     * Example: with cacheDuration 3600000, an ad loaded 3600000 ms ago is still usable, but one
     * loaded 3600001 ms ago is not.
     */
    fun hasUsableAd(): Boolean {
        // Age is measured in wall-clock milliseconds against cacheDuration. An expired ad
        // also clears isReady, so later isReady() calls return false.
        return if (isReady() && System.currentTimeMillis() - loadTime <= cacheDuration) {
            true
        } else {
            isReady = false
            false
        }
    }

    fun getAdKey() = currentAdInfo.channelName

    protected fun logMessage(msg: String) {
        AdLogger.log("${currentAdInfo.channelName}${adType.name}", msg)
    }

    fun isCacheable() = cacheable

    fun setCacheable(value: Boolean) {
        cacheable = value
    }

    // 每次加载后只上报一次点击
    fun reportClickOnce() {
        if (!clickReported) reportClick()
        clickReported = true
    }

    // 点击上报
    fun reportClick() {
        AnalyticsReporter.reportClick(
            adType.reportName,
            adType.shortName,
            currentAdInfo.channelName,
            currentAdInfo.adId,
            scene,
            getPrice2(),
            subChannel
        )
    }

    // 展示上报
    fun reportBasic() {
        AnalyticsReporter.reportShowAd(
            adType.reportName,
            currentAdInfo.channelName,
            currentAdInfo.adId,
            scene,
            getPrice2(),
            subChannel
        )
    }

    //  数据回传
    fun reportDetailedAnalytics() {

        AnalyticsReporter.reportImpression(
            adType.reportName,
            adType.shortName,
            currentAdInfo.channelName,
            currentAdInfo.adId,
            scene,
            getPrice2(),
            subChannel,
            creativeId,
            adReviewCreativeId
        )
        // The impression and lifetime-value milestones get the same price as the impression
        // report.
        AnalyticsReporter.reportImpressionMilestones(getPrice2())
        AnalyticsReporter.reportLtvMilestones(getPrice2())
    }

    /**
     * Adapters call this from their show callbacks; by default it sends the detailed impression
     * report.
     */
    open fun reportShown() {
        reportDetailedAnalytics()
    }

    open fun markNotReady() {
        isReady = false
    }
}
