/*
 * Shows a cached incentive video ad full screen, then hands off to the detail screen when playback
 * ends. launchPlayer stores the ad in a static slot, chooses landscape when the ad's splash view
 * is a VideoAdView, and starts the activity with mute and orientation extras. onCreate checks that
 * the slot holds a complete ad and clears it. It then attaches the ad's splash view and sizes the
 * video from the playback size. The video's finish callback calls openDetailAndFinish, which
 * passes the static listeners and the session to VideoAdDetailActivity. Pause, resume and destroy
 * are forwarded to the VideoCardAd.
 */
package com.sdk.imp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.R;
import com.sdk.api.VideoCardAd;
import com.sdk.utils.MainThread;

/**
 * Light weight activity that renders an incentive video ad full screen.
 */
@TargetApi(14)
public class IncentiveVideoPlayActivity extends Activity {

    private RelativeLayout fullScreenRoot;
    private VideoCardAd videoCardAd;
    private boolean muted = false;
    /**
     * Single hand-off slot between launchPlayer and onCreate; a second launch before onCreate runs
     * overwrites the first ad.
     */
    private static IncentiveVideoAd pendingAd;
    private AdSession vastAgent;
    private AdMaterial vastModel;
    /**
     * Static so openDetailAndFinish can pass it to the detail screen; set only through
     * setVideoAdListener and kept across launches.
     */
    private static IncentiveVideoAd.IncentiveVideoAdListener videoAdListener;
    private static IncentiveVideoAd.IncentiveUserBehaviorListener userBehaviorListener;
    /**
     * Written by launchPlayer only when the ad has a splash view, so otherwise the previous
     * launch's value stays and also reaches the detail screen.
     */
    private static boolean landscapeOnly = false;

    /**
     * Of the video callbacks, only impression and finish have an effect: one notifies the host,
     * the other moves to the detail screen.
     */
    private VideoCardAd.BrandVideoCardAdListener brandAdListener = new VideoCardAd.BrandVideoCardAdListener() {
        @Override
        public void onImpression() {
            if (videoAdListener != null) {
                // The host callback is posted to the main thread rather than run on the caller's
                // thread.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        videoAdListener.onAdShow();
                    }
                });
            }
        }

        @Override
        public void onKeyPercentProgress(float percentOfVideoPlayed) {

        }

        @Override
        public void onLearnMore(String url) {

        }

        @Override
        public void onFinished() {
            openDetailAndFinish(IncentiveVideoPlayActivity.this);
        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onSkip() {

        }
    };

    public static IncentiveVideoAd.IncentiveVideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public static IncentiveVideoAd.IncentiveUserBehaviorListener getUserBehaviorListener() {
        return userBehaviorListener;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Uses the orientation launchPlayer computed; if the extra is missing, the screen is
        // portrait.
        int orientation = getIntent().getIntExtra("key_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);

        setContentView(R.layout.activity_incentive_video);

        // Ensure that an pendingAd has been set
        if (null == pendingAd
                || null == pendingAd.getVideoCardAd()
                || null == pendingAd.getVideoCardAd().getVastModel()
                || null == pendingAd.getVideoCardAd().getVastAgent()) {

            if (null != videoAdListener) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        videoAdListener.onViewShowFail("no cache ad");
                    }
                });
            }
            finish();
            return;
        }

        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("key_muted")) {
            muted = intent.getBooleanExtra("key_muted", false);
        }

        videoCardAd = pendingAd.getVideoCardAd();
        userBehaviorListener = pendingAd.getUserBehaviorListener();

        // The ad is consumed here, so if the activity is recreated, onCreate sees a null slot and
        // fails with "no cache ad".
        pendingAd = null;
        videoCardAd.setSplashAdListener(brandAdListener);
        if (muted) {
            videoCardAd.mute();
        } else {
            videoCardAd.unmute();
        }

        vastModel = videoCardAd.getVastModel();
        vastAgent = videoCardAd.getVastAgent();

        WindowManager.LayoutParams windowManagerLayoutParams = getWindow().getAttributes();
        windowManagerLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(windowManagerLayoutParams);

        fullScreenRoot = (RelativeLayout) findViewById(R.id.full_screen_brand_root_view);
        // Clears the root so that only the ad's splash view is shown in it.
        fullScreenRoot.removeAllViews();

        AdControlView splashView = (AdControlView) videoCardAd.getSplashView();
        splashView.setViewListener(new SplashViewListener(this));

        fullScreenRoot.addView(splashView);

        if (null != vastModel) {
            // checkPlayback gives the media size to play; for example, 1280x720 sets an aspect
            // ratio of 1280/720 ≈ 1.78.
            AdMaterial.SizeInfo sizeInfo = vastModel.checkPlayback(this);
            if (null != sizeInfo) {
                int width = sizeInfo.getWidth();
                int height = sizeInfo.getHeight();
                videoCardAd.setVideoAspectRatio((float) width / (float) height);
            } else {
                // There is no media file for the phone.
                AdSession.reportError(vastModel, 403);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoCardAd) {
            videoCardAd.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns without calling super, so the default back-key handling never runs and the back
        // key cannot leave the player.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != videoCardAd) {
            videoCardAd.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != videoCardAd) {
            videoCardAd.onResume();
        }
    }

    public static void setVideoAdListener(IncentiveVideoAd.IncentiveVideoAdListener adListener) {
        videoAdListener = adListener;
    }

    /**
     * Returns false only for a null context or ad; true means only that startActivity was called,
     * and onCreate still validates the ad. NEW_TASK allows a non-activity context.
     */
    public static boolean launchPlayer(Context context, IncentiveVideoAd ad, boolean muted) {
        if (null == context || null == ad) {
            return false;
        }
        IncentiveVideoPlayActivity.pendingAd = ad;
        if (ad.getVideoCardAd() != null && ad.getVideoCardAd().getSplashView() != null) {
            landscapeOnly = ad.getVideoCardAd().getSplashView() instanceof VideoAdView;
        }
        Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
        intent.putExtra("key_muted", muted);
        int orientation = landscapeOnly ?  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        intent.putExtra("key_orientation", orientation);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Does nothing when there is no session, leaving the player open; otherwise it starts the
     * detail screen before finishing this one.
     */
    public static void openDetailAndFinish(IncentiveVideoPlayActivity videoPlayActivity) {
        AdSession vastAgent = videoPlayActivity.vastAgent;
        if (null != vastAgent) {
            VideoAdDetailActivity.setListeners(videoAdListener, userBehaviorListener);
            VideoAdDetailActivity.launch(videoPlayActivity, vastAgent, landscapeOnly);
            videoPlayActivity.finish();
        }
    }
}
