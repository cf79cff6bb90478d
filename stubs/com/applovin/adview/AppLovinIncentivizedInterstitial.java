// Stand-in for the AppLovin zone rewarded ad: loads by the zone rule; show plays it to the end.
package com.applovin.adview;

import android.content.Context;

import com.applovin.impl.sdk.StubSupport;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Shows nothing and fires the whole sequence at once, always with 100 percent watched and an
     * empty reward map, unlike the real ad, whose callbacks follow playback and the server's
     * reward answer.
     */
    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd shown = ad;
        ad = null;
        StubSupport.log("rewarded show " + zoneId);
        StubSupport.post(() -> {
            StubSupport.log("rewarded adDisplayed, videoPlaybackBegan, adClicked, videoPlaybackEnded, userRewardVerified, adHidden");
            if (display != null) display.adDisplayed(shown);
            if (video != null) video.videoPlaybackBegan(shown);
            if (click != null) click.adClicked(shown);
            if (video != null) video.videoPlaybackEnded(shown, 100, true);
            if (reward != null) reward.userRewardVerified(shown, Collections.emptyMap());
            if (display != null) display.adHidden(shown);
        });
    }
}
