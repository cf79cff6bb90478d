// Stand-in for the Unity Ads banner view: load reports loaded and shown (or failed for "nofill"); a click on
// the view reports a click.
package com.unity3d.services.banners;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Calls back before returning and reports shown at once, unlike the SDK's view, which
        // loads over the network first.
        Log.d("Stub", "Unity BannerView.load " + placementId);
        if (placementId.contains("nofill")) {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill", BannerErrorCode.NO_FILL));
        } else {
            listener.onBannerLoaded(this);
            listener.onBannerShown(this);
        }
    }

    @Override
    public boolean performClick() {
        Log.d("Stub", "Unity BannerView click " + placementId);
        listener.onBannerClick(this);
        return super.performClick();
    }

    public void destroy() {
        Log.d("Stub", "Unity BannerView.destroy " + placementId);
    }
}
