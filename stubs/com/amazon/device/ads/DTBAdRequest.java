// Stand-in for an Amazon APS bid request: a slot id containing "nofill" gets no bid; otherwise the
// bid's price point is the slot id's text after its last '_'.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {
    private DTBAdSize size;

    public void setSizes(DTBAdSize... sizes) {
        size = sizes[0];
    }

    public void loadAd(DTBAdCallback callback) {
        String slot = size.getSlotUUID();
        Log.d("Stub", "APS loadAd " + size);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.contains("nofill")) {
                Log.d("Stub", "APS onFailure " + slot);
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No fill for " + slot));
            } else {
                DTBAdResponse response = new DTBAdResponse(slot);
                Log.d("Stub", "APS onSuccess " + slot + " pricePoint=" + SDKUtilities.getPricePoint(response));
                callback.onSuccess(response);
            }
        });
    }
}
