// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mbridge.msdk.MBStub;

/** A banner view; once loaded, it logs its impression and a click the first time it is seen on screen. */
public class MBBannerView extends RelativeLayout {
    private String unitId = "";
    private BannerAdListener listener;
    private boolean loaded;
    private boolean seen;

    public MBBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 160, 233));
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored: this stub never refreshes, while the real banner reloads on the given interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.d("Stub", "Mintegral MBBannerView.load " + unitId);
        loadWith(unitId);
    }

    public void loadFromBid(String bidToken) {
        Log.d("Stub", "Mintegral MBBannerView.loadFromBid " + bidToken);
        loadWith(bidToken);
    }

    private void loadWith(String id) {
        loaded = false;
        seen = false;
        MBridgeIds ids = new MBridgeIds(unitId);
        if (MBStub.noFill(id)) {
            MBStub.post("onLoadFailed", () -> listener.onLoadFailed(ids, MBStub.NO_FILL));
            return;
        }
        MBStub.post("onLoadSuccessed", () -> {
            loaded = true;
            listener.onLoadSuccessed(ids);
            checkSeen();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkSeen();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkSeen();
    }

    /**
     * The click here is simulated along with the impression, once per load; the real banner
     * reports a click only when the user taps it.
     */
    private void checkSeen() {
        if (isShown() && loaded && !seen && listener != null) {
            seen = true;
            MBridgeIds ids = new MBridgeIds(unitId);
            MBStub.post("onLogImpression", () -> listener.onLogImpression(ids));
            MBStub.post("onClick", () -> listener.onClick(ids));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        Log.d("Stub", "Mintegral MBBannerView.release " + unitId);
        listener = null;
        loaded = false;
    }

    public String getRequestId() {
        return MBStub.requestId(unitId);
    }
}
