// Stand-in for PubMatic's banner view. With a bid listener the bid comes first and the ad only after
// proceedToLoadAd(); without one, loadAd() delivers the ad. An ad unit id with "nofill" fails; a tap
// on the view leaves the app (the click).
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.view.View;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;
import adstubs.StubAd;

public class POBBannerView extends View implements POBBidEvent {
    public interface POBBannerViewListener {
        void onAdReceived(POBBannerView view);

        void onAdFailed(POBBannerView view, POBError error);

        void onAppLeaving(POBBannerView view);
    }

    private String adUnitId;
    private POBBannerViewListener listener;
    private POBBidEventListener bidListener;
    private POBBid bid;

    public POBBannerView(Context context) {
        super(context);
    }

    public void init(String publisherId, int profileId, String adUnitId, POBAdSize... sizes) {
        StubAd.log("PubMatic", "banner init " + publisherId + "/" + profileId + "/" + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    public void setBidEventListener(POBBidEventListener bidListener) {
        this.bidListener = bidListener;
    }

    /**
     * Only logs; the stub banner never refreshes, while the real view stops its refresh timer.
     */
    public void pauseAutoRefresh() {
        StubAd.log("PubMatic", "banner pauseAutoRefresh");
    }

    public void loadAd() {
        StubAd.log("PubMatic", "banner loadAd " + adUnitId);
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
            listener.onAdFailed(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
        } else {
            bid = new POBBid(adUnitId);
            listener.onAdReceived(this);
        }
    }

    @Override
    public boolean proceedToLoadAd() {
        StubAd.log("PubMatic", "banner proceedToLoadAd " + adUnitId);
        if (bid == null) return false;
        StubAd.post(this::deliver);
        return true;
    }

    @Override
    public void proceedOnError(BidEventError error, String description) {
        StubAd.log("PubMatic", "banner proceedOnError " + error + " " + adUnitId);
    }

    public POBBid getBid() {
        return bid;
    }

    @Override
    public boolean performClick() {
        StubAd.log("PubMatic", "banner click " + adUnitId);
        listener.onAppLeaving(this);
        return super.performClick();
    }

    /**
     * Only logs; the real view also releases its ad and stops loading.
     */
    public void destroy() {
        StubAd.log("PubMatic", "banner destroy " + adUnitId);
    }
}
