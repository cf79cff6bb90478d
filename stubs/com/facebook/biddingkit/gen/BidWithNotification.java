// Stand-in for Facebook BiddingKit (com.facebook.biddingkit): plain, no network; see stubs/README.md.
package com.facebook.biddingkit.gen;

import android.util.Log;

/** A won auction: the price in cents and the payload the ad load passes back. */
public class BidWithNotification {
    private final double price;
    private final String payload;

    public BidWithNotification(double price, String payload) {
        this.price = price;
        this.payload = payload;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        Log.d("Stub", "BiddingKit notifyWin " + payload + " price=" + price);
    }

    public void notifyLoss() {
        Log.d("Stub", "BiddingKit notifyLoss " + payload + " price=" + price);
    }
}
