// Stand-in for the AppLovin zone interstitial factory.
package com.applovin.adview;

import android.content.Context;

import com.applovin.impl.sdk.StubSupport;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdClickListener click;
            private AppLovinAdDisplayListener display;
            private AppLovinAdVideoPlaybackListener video;

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                click = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                display = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                video = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                StubSupport.log("interstitial showAndRender " + ad.getZoneId());
                // Fires display, playback start, a click, a full playback and hide in one posted
                // run, unlike AppLovin, which reports clicks only on a tap and hides when closed.
                StubSupport.post(() -> {
                    StubSupport.log("interstitial adDisplayed, videoPlaybackBegan, adClicked, videoPlaybackEnded, adHidden");
                    if (display != null) display.adDisplayed(ad);
                    if (video != null) video.videoPlaybackBegan(ad);
                    if (click != null) click.adClicked(ad);
                    if (video != null) video.videoPlaybackEnded(ad, 100, true);
                    if (display != null) display.adHidden(ad);
                });
            }
        };
    }
}
