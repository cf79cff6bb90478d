// Stand-in for the Fyber (Inneractive) SDK banner controller: bindView puts a plain ad view into the
// container and reports the impression; a click on that view reports a click.
package com.fyber.inneractive.sdk.external;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveAdSpotManager.UnitController {
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup container) {
        Log.d("Stub", "InneractiveAdViewUnitController.bindView " + spotId);
        View ad = new View(container.getContext());
        ad.setOnClickListener(v -> {
            Log.d("Stub", "Inneractive ad view click " + spotId);
            eventsListener.onAdClicked(spot);
        });
        container.addView(ad);
        eventsListener.onAdImpression(spot, new ImpressionData("creative-" + spotId));
    }
}
