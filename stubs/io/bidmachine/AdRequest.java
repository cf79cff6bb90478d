// Stand-in for what the BidMachine ad requests share: a placement id containing "nofill" gets no
// ad (error 103); otherwise the auction price is the number after the id's last '_', else the price
// floor, else 1.0. Win and loss notices are logged.
package io.bidmachine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public abstract class AdRequest {
    protected String placementId = "";
    protected PriceFloorParams floors = new PriceFloorParams();

    public static void log(String msg) {
        Log.d("Stub", "BidMachine " + msg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The auction's result, or null when there is no fill. */
    public AuctionResult auction() {
        if (placementId.contains("nofill")) return null;
        double price;
        try {
            price = Double.parseDouble(placementId.substring(placementId.lastIndexOf('_') + 1));
        } catch (RuntimeException e) {
            price = floors.floor > 0 ? floors.floor : 1.0;
        }
        return new AuctionResult("bm-" + placementId, price);
    }

    public static BMError noFill() {
        return new BMError(103, "No content");
    }

    public void notifyMediationWin() {
        log("notifyMediationWin " + placementId);
    }

    public void notifyMediationLoss(String winner, Double price) {
        log("notifyMediationLoss " + placementId + " winner=" + winner + " price=" + price);
    }

    public void destroy() {
    }
}
