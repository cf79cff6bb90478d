/*
 * Shows an interstitial ad full screen with a seconds countdown before the close button can be
 * used. launch stores the ad view, listener, countdown length and background color in static
 * fields and starts the activity. onCreate reads them back, places the ad view in the container,
 * and forwards impression and click events to the listener. A Timer ticks once a second and posts
 * each decrement to the UI thread; at zero it stops and swaps the seconds label for the close
 * button. Closing, returning after a click, or destroying the activity all go through dismissOnce,
 * so the listener hears about dismissal only once. onDestroy then clears the statics.
 */
package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sdk.api.CommonAdView;
import com.sdk.api.InterstitialAdListener;
import com.sdk.api.R;
import com.sdk.utils.DensityUtils;
import com.sdk.utils.MainThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen interstitial ad with a countdown before the close button appears.
 */
public class InterstitialActivity extends Activity {
    private RelativeLayout adBodyLayout;
    private RelativeLayout adContainer;

    private ImageView closeButton;
    private TextView secondsView;

    /**
     * Static hand-off from launch to onCreate; it is set to null in onDestroy.
     */
    private static CommonAdView commonAdView;

    private static View adView;

    /**
     * Volatile because click and dismissal state is written from callbacks and read in onResume,
     * onDestroy and dismissOnce.
     */
    private volatile boolean clicked;
    private volatile boolean dismissed;

    private static InterstitialAdListener adListener;

    //默认颜色
    private static int backgroundColor = Color.WHITE;

    /**
     * The 3 is a placeholder only, because onCreate copies countdownSeconds in before any view
     * reads this value.
     */
    private int remainingSeconds = 3;
    /**
     * Countdown length given to launch; a value of zero or less starts no timer, and the close
     * button is not hidden.
     */
    private static int countdownSeconds;
    private Timer countdownTimer;


    public static boolean setClicked(InterstitialActivity activity, boolean clicked) {
        activity.clicked = clicked;
        return clicked;
    }


    public static InterstitialAdListener getAdListener() {
        return adListener;
    }


    public static int getRemainingSeconds(InterstitialActivity activity) {
        return activity.remainingSeconds;
    }


    public static void cancelTimer(InterstitialActivity activity) {
        activity.stopCountdown();
    }


    public static void showCloseButton(InterstitialActivity activity) {
        activity.closeButton.setVisibility(View.VISIBLE);
        activity.secondsView.setVisibility(View.GONE);
    }


    /**
     * Returns at once when there is nothing to count down. The timer is created only once, so
     * repeat calls cannot double the ticks. The first tick comes after one second and then every
     * second; for example, 3 shows 3s, then 2s, 1s and 0s, and about three seconds in the close
     * button replaces the label.
     */
    private synchronized void startCountdown() {
        if (remainingSeconds <= 0) {
            return;
        }
        if (null == countdownTimer) {
            countdownTimer = new Timer("native interstitial time count", false);
            countdownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer thread, so the view updates and decrement are
                    // posted to the UI thread.
                    MainThread.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            remainingSeconds -= 1;
                            // secondsView is looked up only when the countdown is positive, so it
                            // is null-checked on every tick.
                            if (null != getSecondsView(InterstitialActivity.this)) {
                                getSecondsView(InterstitialActivity.this).setVisibility(View.VISIBLE);
                                getSecondsView(InterstitialActivity.this).setText(String.format("%ds", remainingSeconds));
                            }
                            if (InterstitialActivity.getRemainingSeconds(InterstitialActivity.this) <= 0) {
                                cancelTimer(InterstitialActivity.this);
                                showCloseButton(InterstitialActivity.this);
                            }
                        }
                    });
                }
            }, 1000, 1000);

            // Shows the starting value at once, because the first tick is a second away.
            if (null != secondsView) {
                secondsView.setVisibility(View.VISIBLE);
                secondsView.setText(String.format("%ds", remainingSeconds));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.interstital);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interstitial_new);

        // 设置背景颜色
        if (backgroundColor == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                backgroundColor = getResources().getColor(R.color.common_ad_default_bg, null);
            } else {
                backgroundColor = getResources().getColor(R.color.common_ad_default_bg);
            }
        }
        ViewGroup adBody = findViewById(R.id.ll_ad_body_inner);
        adBody.setBackgroundColor(backgroundColor);

        // The background is applied before this check, but with no ad to show the activity closes
        // at once.
        if (null == commonAdView) {
            finish();
            return;
        }

        // Replaces the ad view's load listener. Only impression and click reach the host; load and
        // fail results are ignored here.
        commonAdView.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
            @Override
            public void onAdLoaded(CommonAdView commonAdView) {

            }

            @Override
            public void onAdFailed(CommonAdView commonAdView, int errorCode) {

            }

            @Override
            public void onAdImpression() {
                if (getAdListener() != null) {
                    getAdListener().onAdDisplayed();
                }
            }

            @Override
            public void onAdClicked() {
                // Marks the click so the onResume that follows the user's return closes the
                // interstitial.
                setClicked(InterstitialActivity.this, true);
                if (getAdListener() != null) {
                    getAdListener().onAdClicked();
                }
            }

        });

        // Must run before initViews, which reads remainingSeconds to decide whether to hide the
        // close button and start the timer.
        remainingSeconds = countdownSeconds;
        initViews();
        addAdView();

        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView, new ViewGroup.LayoutParams(DensityUtils.dpToPx(320, this), DensityUtils.dpToPx(480, this)));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses before clearing the statics, because dismissOnce needs commonAdView and
        // adListener. The guard prevents a second onAdDismissed if one was already sent.
        dismissOnce();
        adView = null;
        commonAdView = null;
        adListener = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != commonAdView) {
            commonAdView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a click, the ad body is hidden and the activity closes and reports dismissal. The
        // return skips resuming the ad view.
        if (clicked) {
            if (null != adBodyLayout) {
                adBodyLayout.setVisibility(View.GONE);
            }
            finish();
            dismissOnce();
            return;
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (null != commonAdView) {
            commonAdView.onResume();
        }
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 (Android 8.0) only, every orientation request is dropped, including the
        // portrait lock in onResume.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }


    public static void dismiss(InterstitialActivity activity) {
        activity.dismissOnce();
    }


    /**
     * Runs its body once per activity, whichever of the close button, post-click resume or
     * onDestroy gets here first. The flag is volatile, not locked.
     */
    private void dismissOnce() {
        if (!dismissed) {
            dismissed = true;
            if (null != commonAdView) {
                commonAdView.onDestroy();
            }
            if (null != adListener) {
                adListener.onAdDismissed();
            }
        }
    }


    /**
     * A null context or ad view returns silently. The statics are set before startActivity, so a
     * later launch overwrites an earlier one.
     */
    public static void launch(Context c, CommonAdView adView, InterstitialAdListener listener, int countdownSeconds, @ColorInt int bgColor) {
        if (c == null) {
            return;
        }

        if (adView == null) {
            return;
        }

        InterstitialActivity.countdownSeconds = countdownSeconds;
        InterstitialActivity.commonAdView = adView;
        backgroundColor = bgColor;
        adListener = listener;

        Intent intent = new Intent(c, InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        c.startActivity(intent);
    }


    public static TextView getSecondsView(InterstitialActivity activity) {
        return activity.secondsView;
    }


    /**
     * Setting the field to null lets startCountdown build a new timer; synchronized with it so
     * start and stop cannot interleave.
     */
    private synchronized void stopCountdown() {
        if (null != countdownTimer) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }


    /**
     * Every click on the close button dismisses first and then finishes. With a countdown the
     * button starts hidden and showCloseButton reveals it at zero.
     */
    public void initViews() {
        adBodyLayout = findViewById(R.id.ll_ad_body_inner);
        adContainer = findViewById(R.id.ll_ad_container);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialActivity.dismiss(InterstitialActivity.this);
                InterstitialActivity.this.finish();
            }
        });
        if (remainingSeconds > 0) {
            secondsView = findViewById(R.id.seconds_view);
            secondsView.setText(remainingSeconds + "s");
            closeButton.setVisibility(View.GONE);
            startCountdown();
        }
    }


    /**
     * setDefaultMute(false) makes the ad start with sound.
     */
    public void addAdView() {
        if (null != commonAdView) {
            adContainer.removeAllViews();
            adContainer.addView(commonAdView);
            commonAdView.setDefaultMute(false);
        } else {
            finish();
        }
    }


    public static int setRemainingSeconds(InterstitialActivity activity, int seconds) {
        activity.remainingSeconds = seconds;
        return seconds;
    }
}
