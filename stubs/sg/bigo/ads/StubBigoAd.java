// Stand-in for a loaded Bigo ad of any format with its bid (not an SDK class): a slot id with "nofill"
// fails with code 1004; the price comes from the slot id; show calls opened, impression, click,
// reward (rewarded ads), closed; a tap on a banner's view is a click.
package sg.bigo.ads;

import android.view.View;
import adstubs.StubAd;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.Bid;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;

public final class StubBigoAd implements BannerAd, InterstitialAd, RewardVideoAd, Bid {
    private final String kind;
    private final String slotId;
    private AdInteractionListener listener;
    private View view;

    private StubBigoAd(String kind, String slotId) {
        this.kind = kind;
        this.slotId = slotId;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Ad> void load(String kind, String slotId, AdLoadListener<T> listener) {
        StubAd.log("Bigo", kind + " loadAd " + slotId);
        StubAd.post(() -> {
            if (StubAd.noFill(slotId)) {
                listener.onError(new AdError(1004, "no fill"));
            } else {
                listener.onAdLoaded((T) new StubBigoAd(kind, slotId));
            }
        });
    }

    @Override
    public String getCreativeId() {
        return "crid-" + slotId;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public Bid getBid() {
        return this;
    }

    /**
     * This only logs; the real SDK frees the ad's resources here.
     */
    @Override
    public void destroy() {
        StubAd.log("Bigo", kind + " destroy " + slotId);
    }

    @Override
    public View adView() {
        // The view is an empty plain View; the real banner renders its creative in it.
        if (view == null) {
            view = new View(BigoAdSdk.context) {
                @Override
                public boolean performClick() {
                    StubAd.log("Bigo", kind + " click " + slotId);
                    listener.onAdClicked();
                    return super.performClick();
                }
            };
        }
        return view;
    }

    @Override
    public void show() {
        StubAd.log("Bigo", kind + " show " + slotId);
        StubAd.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClicked();
            if (listener instanceof RewardAdInteractionListener) {
                ((RewardAdInteractionListener) listener).onAdRewarded();
            }
            listener.onAdClosed();
        });
    }

    @Override
    public double getPrice() {
        return StubAd.price(slotId);
    }

    /**
     * Win and loss notices are only logged; the real bid reports them to Bigo.
     */
    @Override
    public void notifyWin(Double secondPrice, String secondBidder) {
        StubAd.log("Bigo", kind + " notifyWin secondPrice=" + secondPrice + " secondBidder=" + secondBidder);
    }

    @Override
    public void notifyLoss(Double firstPrice, String firstBidder, int reason) {
        StubAd.log("Bigo", kind + " notifyLoss firstPrice=" + firstPrice + " firstBidder=" + firstBidder + " reason=" + reason);
    }
}
