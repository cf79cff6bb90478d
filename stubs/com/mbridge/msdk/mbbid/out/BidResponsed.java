// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only logs here, as does the loss notice below; the real SDK sends the auction result to
     * Mintegral.
     */
    public void sendWinNotice(Context context) {
        Log.d("Stub", "Mintegral sendWinNotice " + bidToken + " price=" + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.d("Stub", "Mintegral sendLossNotice " + bidToken + " price=" + price + " " + code);
    }
}
