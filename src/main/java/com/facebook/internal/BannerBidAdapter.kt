/*
 * Runs a two-step bidding banner. startLoad sends a bid request through BidManager, and the
 * BidListener stores the response and token and reports a price. performLoad then builds a fresh
 * MBBannerView that loads from that token, and the banner listener feeds success, no-fill and
 * clicks back into BannerAd2. The stored bid response is later used by onBidResult to send a win
 * or loss notice, and onStart reports a win. Each load and onDestroy release the previous view
 * first.
 */
package com.facebook.internal

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.plugins.lib.base.kotlin.runOnUiThread

 class BannerBidAdapter(data: AdInfoData) : BannerAd2(data) {

                fun getAdUnitId(): String {
                    // The ad unit id is the part of the stored adId that splitPart returns for
                    // index 2. The bid request and the banner view both use this same value.
                    return UiUtils.splitPart(getCurrentAdInfo().adId, 2)
                }

                override fun supportsBidding(): Boolean {
                    return true
                }

                private val bidListener = BidListener()

                /**
                 * Set when a bid succeeds and kept for the win or loss notice. Nothing in this
                 * class clears it.
                 */
                private var bidResponse: BidResponsed? = null

                /**
                 * The token that performLoad passes to loadFromBid. It stays null until a bid
                 * succeeds.
                 */
                private var bidToken: String? = null

                private val bannerListener = BannerListener2()

                private var mbBannerView: MBBannerView? = null

                override fun startLoad() {
                    // performLoad uses the same BannerSize(3, 0, 0), so the bid request and the
                    // view ask for the same size.
                    val size = BannerSize(3, 0, 0)

                    val request = BannerBidRequestParams(null, getAdUnitId(), size.width, size.height)

                    val bid = BidManager(request)

                    bid.setBidListener(bidListener)

                    bid.bid()
                }

                override fun performLoad() {
                    // Without a bid price there is no token to load from. The load fails at once
                    // and no view is created.
                    if (!hasBidPrice) {
                        onLoadFailed2()
                        return
                    }

                    runOnUiThread {

                        // Releasing first keeps at most one view alive. A second performLoad
                        // replaces the earlier banner instead of adding another.
                        releaseBannerView()

                        val banner = MBBannerView(context)

                        banner.init(
                            BannerSize(3, 0, 0),
                            null,
                            getAdUnitId(),
                        )

                        banner.setAllowShowCloseBtn(false)
                        // The close button and refresh time are set before the listener is
                        // attached and loading starts.
                        banner.setRefreshTime(0)

                        banner.setBannerAdListener(bannerListener)
                        mbBannerView = banner

                        addAdViewIntoBannerView(mbBannerView, true)

                        // Loads the creative won by the earlier bid, using the token stored by the
                        // last successful bid.
                        mbBannerView?.loadFromBid(bidToken)
                    }
                }

                override fun onResume() {
                    super.onResume()
                    mbBannerView?.onResume()
                }

                override fun onPause() {
                    super.onPause()
                    mbBannerView?.onPause()
                }

                override fun onDestroy() {
                    super.onDestroy()
                    releaseBannerView()
                }

                private fun releaseBannerView() {
                    UiUtils.removeFromParent(mbBannerView)
                    mbBannerView?.release()
                    mbBannerView = null
                }

                override fun onStart(args: Array<Any?>) {
                    super.onStart(args)
                    // Starting the ad reports the bid as won, which sends the win notice through
                    // onBidResult.
                    notifyBidResult(true)
                }

                override fun onBidResult(result: Boolean, price: Double?, remark: String?) {
                    // The notice is built from the stored bid response. A lost bid is reported
                    // with the price-not-highest loss code.
                    bidResponse.ifNotNullPostOnThreadPool {
                        if (result) {
                            sendWinNotice(context)
                        } else {
                            sendLossNotice(context, BidLossCode.bidPriceNotHighest())
                        }
                    }
                }

                inner class BannerListener2 : BannerAdListener {
                    override fun onLoadSuccessed(ids: MBridgeIds?) {
                        logMessage("onLoadSuccess:")

                        // The view's requestId is stored as the creative id before success is
                        // reported.
                        setCreativeId(mbBannerView?.requestId)

                        onLoadSuccess2()
                    }

                    override fun onLogImpression(ids: MBridgeIds?) {
                    }

                    override fun onLoadFailed(ids: MBridgeIds?, error: String?) {
                        logMessage("onLoadFailed:error=$error")

                        // Only this exact error text marks the shared ad info as no-fill. Any
                        // other error clears the flag.
                        getCurrentAdInfo().isNoFill = error == "EXCEPTION_RETURN_EMPTY"

                        onLoadFailed2()
                    }

                    override fun onClick(ids: MBridgeIds?) {
                        reportClickOnce()
                    }

                    override fun closeFullScreen(ids: MBridgeIds?) {
                    }

                    override fun onCloseBanner(ids: MBridgeIds?) {
                    }

                    override fun showFullScreen(ids: MBridgeIds?) {
                    }

                    override fun onLeaveApp(ids: MBridgeIds?) {
                    }
                }

                inner class BidListener : BidListennning {

                    override fun onSuccessed(bid: BidResponsed) {
                        logMessage("onSuccess:bid success")

                        // kept so that win/loss notices can be sent later
                        bidResponse = bid
                        bidToken = bid.bidToken

                        // A price string that does not parse as a Double falls back to the ad
                        // info's cachePrice. For example, "1.25" gives 1.25, while "abc" gives
                        // cachePrice.
                        val price = bid.price.toDoubleOrNull() ?: getCurrentAdInfo().cachePrice

                        onPriceReceived(price)
                    }

                    override fun onFailed(error: String?) {
                        logMessage("onFailed:error=$error")
                        // A failed bid cancels bidding here instead of reporting a load failure
                        // directly.
                        cancelBidding()
                    }
                }
            }
