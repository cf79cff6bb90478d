// Stand-in for Facebook BiddingKit (com.facebook.biddingkit): plain, no network; see stubs/README.md.
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

/**
 * Bids for one placement. The price (in cents) is the number after the last '@' in the placement id
 * (0 when there is none); a placement id that contains "nofill" gets no bid.
 */
public class FacebookBidder {
    private final Builder builder;

    private FacebookBidder(Builder builder) {
        this.builder = builder;
    }

    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        String id = builder.placementId;
        Log.d("Stub", "BiddingKit bid " + builder.format + " app=" + builder.appId + " placement=" + id
                + " test=" + builder.testMode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id.contains("nofill")) {
                Log.d("Stub", "BiddingKit callback handleBidResponseFailure " + id);
                callback.handleBidResponseFailure("No bid");
                return;
            }
            int at = id.lastIndexOf('@');
            double price = at < 0 ? 0 : Double.parseDouble(id.substring(at + 1));
            Log.d("Stub", "BiddingKit callback handleBidResponse " + id + " price=" + price);
            callback.handleBidResponse(new BidWithNotification(price, "payload:" + id));
        });
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private boolean testMode;

        /**
         * The bidder token is ignored here, where the real builder sends it with the bid request.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public FacebookBidder buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
