// Stand-in for the AppLovin zone ad service: a zone id containing "nofill" fails with NO_FILL.
package com.applovin.sdk;

import com.applovin.impl.sdk.StubSupport;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        StubSupport.log("loadNextAdForZoneId " + zoneId);
        StubSupport.post(() -> {
            if (StubSupport.noFill(zoneId)) {
                StubSupport.log("failedToReceiveAd " + zoneId);
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            } else {
                StubSupport.log("adReceived " + zoneId);
                listener.adReceived(() -> zoneId);
            }
        });
    }
}
