// Stand-in for the Fyber (Inneractive) SDK full-screen controller: show reports impression, click, reward
// (when a reward listener is set) and dismiss, or an error state when the spot holds no ad.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.util.Log;

public class InneractiveFullscreenUnitController extends InneractiveAdSpotManager.UnitController {
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public InneractiveFullscreenAdEventsListenerWithImpressionData getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public void show(Activity activity) {
        Log.d("Stub", "InneractiveFullscreenUnitController.show " + spotId);
        if (!spot.isReady()) {
            eventsListener.onAdEnteredErrorState(spot, new AdDisplayError());
            return;
        }
        consume();
        eventsListener.onAdImpression(spot, new ImpressionData("creative-" + spotId));
        eventsListener.onAdClicked(spot);
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
        eventsListener.onAdDismissed(spot);
    }
}
