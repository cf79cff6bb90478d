// Stand-in for the BidMachine banner view: loads by the request rule; a click on it reports a click.
package io.bidmachine.banner;

import android.content.Context;
import android.widget.FrameLayout;

import io.bidmachine.AdRequest;
import io.bidmachine.models.AuctionResult;

public class BannerView extends FrameLayout {
    private BannerListener listener;
    private AuctionResult result;

    public BannerView(Context context) {
        super(context);
        // Any tap on the frame counts as an ad click; the real SDK reports clicks from the
        // rendered creative.
        setOnClickListener(v -> {
            AdRequest.log("banner onAdClicked");
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        AdRequest.log("banner load");
        AdRequest.post(() -> {
            result = request.auction();
            AdRequest.log(result == null ? "banner onAdLoadFailed" : "banner onAdLoaded price=" + result.getPrice());
            if (listener == null) return;
            if (result == null) listener.onAdLoadFailed(this, AdRequest.noFill());
            else listener.onAdLoaded(this);
        });
    }

    public AuctionResult getAuctionResult() {
        return result;
    }

    public void destroy() {
        result = null;
    }
}
