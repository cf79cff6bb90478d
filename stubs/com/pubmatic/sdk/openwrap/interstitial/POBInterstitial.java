// Stand-in for PubMatic's interstitial. Loading works as in POBBannerView; show calls opened,
// clicked, closed.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import adstubs.StubAd;

public class POBInterstitial implements POBBidEvent {
    public abstract static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }
    }

    public static class POBVideoListener {
    }

    private final String adUnitId;
    private POBInterstitialListener listener;
    private POBBidEventListener bidListener;
    private POBBid bid;
    private boolean ready;

    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId) {
        StubAd.log("PubMatic", "interstitial " + publisherId + "/" + profileId + "/" + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(POBVideoListener videoListener) {
        StubAd.log("PubMatic", "interstitial setVideoListener");
    }

    public void setBidEventListener(POBBidEventListener bidListener) {
        this.bidListener = bidListener;
    }

    public void loadAd() {
        StubAd.log("PubMatic", "interstitial loadAd " + adUnitId);
        StubAd.post(() -> {
            if (bidListener == null) {
                deliver();
            } else if (StubAd.noFill(adUnitId)) {
                bidListener.onBidFailed(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
            } else {
                bid = new POBBid(adUnitId);
                bidListener.onBidReceived(this, bid);
            }
        });
    }

    private void deliver() {
        if (StubAd.noFill(adUnitId)) {
            listener.onAdFailedToLoad(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
        } else {
            bid = new POBBid(adUnitId);
            ready = true;
            listener.onAdReceived(this);
        }
    }

    @Override
    public boolean proceedToLoadAd() {
        StubAd.log("PubMatic", "interstitial proceedToLoadAd " + adUnitId);
        if (bid == null) return false;
        StubAd.post(this::deliver);
        return true;
    }

    @Override
    public void proceedOnError(BidEventError error, String description) {
        StubAd.log("PubMatic", "interstitial proceedOnError " + error + " " + adUnitId);
    }

    public POBBid getBid() {
        return bid;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        // Unlike the PubMatic SDK, which reports a click only when the user taps the ad, show here
        // always reports opened, clicked and closed, and never calls onAdFailedToShow, even when
        // no ad is ready.
        StubAd.log("PubMatic", "interstitial show " + adUnitId);
        ready = false;
        StubAd.post(() -> {
            listener.onAdOpened(this);
            listener.onAdClicked(this);
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        // Only logs here and keeps the bid and ready flag, while the SDK's destroy releases the
        // ad.
        StubAd.log("PubMatic", "interstitial destroy " + adUnitId);
    }
}
