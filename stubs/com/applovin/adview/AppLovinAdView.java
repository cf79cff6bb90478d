// Stand-in for the AppLovin zone banner view: loads by the zone rule; a click on it leaves the app.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.sdk.StubSupport;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            StubSupport.log("banner clicked " + zoneId);
            if (eventListener != null && ad != null) eventListener.adLeftApplication(ad, this);
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    /**
     * Loads through the ad service but never renders the ad in this view, unlike the real banner,
     * which displays what it receives.
     */
    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (loadListener != null) loadListener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void destroy() {
        StubSupport.log("banner destroy " + zoneId);
        ad = null;
    }
}
