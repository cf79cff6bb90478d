// Stand-in for PubMatic's rewarded ad. Loading works as in POBBannerView; show calls opened, clicked,
// reward, closed.
package com.pubmatic.sdk.rewardedad;

import android.content.Context;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import com.pubmatic.sdk.openwrap.core.POBReward;
import adstubs.StubAd;

public class POBRewardedAd implements POBBidEvent {
    public abstract static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onReceiveReward(POBRewardedAd ad, POBReward reward) {
        }
    }

    private final String adUnitId;
    private POBRewardedAdListener listener;
    private POBBidEventListener bidListener;
    private POBBid bid;
    private boolean ready;

    private POBRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static POBRewardedAd getRewardedAd(Context context, String publisherId, int profileId, String adUnitId) {
        StubAd.log("PubMatic", "rewarded " + publisherId + "/" + profileId + "/" + adUnitId);
        return new POBRewardedAd(adUnitId);
    }

    public void setListener(POBRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setBidEventListener(POBBidEventListener bidListener) {
        this.bidListener = bidListener;
    }

    public void loadAd() {
        StubAd.log("PubMatic", "rewarded loadAd " + adUnitId);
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
        StubAd.log("PubMatic", "rewarded proceedToLoadAd " + adUnitId);
        if (bid == null) return false;
        StubAd.post(this::deliver);
        return true;
    }

    @Override
    public void proceedOnError(BidEventError error, String description) {
        StubAd.log("PubMatic", "rewarded proceedOnError " + error + " " + adUnitId);
    }

    public POBBid getBid() {
        return bid;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        // Unlike the PubMatic SDK, which reports a click only on a user tap and a reward only for
        // a finished view, show here always reports both.
        StubAd.log("PubMatic", "rewarded show " + adUnitId);
        ready = false;
        StubAd.post(() -> {
            listener.onAdOpened(this);
            listener.onAdClicked(this);
            // The reward is an empty POBReward, without the currency and amount the SDK's reward
            // carries.
            listener.onReceiveReward(this, new POBReward());
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        StubAd.log("PubMatic", "rewarded destroy " + adUnitId);
    }
}
