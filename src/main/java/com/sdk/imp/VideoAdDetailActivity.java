/*
 * Shows the full-screen detail card for an incentive video ad, with a cover image, an icon, a
 * title, a call-to-action button and, for video or app ads, a rating and a download count. launch
 * stores the session and the orientation in static fields and starts either this class or the
 * landscape class. onCreate reads that static session, picks a cover image and starts asynchronous
 * image loads. onResume fills the views from bitmaps handed over through setCoverBitmap and
 * setIconBitmap, or from the material's cached image data. Close taps notify the static listener
 * and finish the screen, and taps on the ad forward to the session and report the click.
 */
package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.R;
import com.sdk.imp.cache.ImageDataHelper;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;
import com.sdk.utils.MainThread;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.sdk.utils.BitmapUtil;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Shared by launch and every instance and never cleared here; onCreate closes the screen at
     * once when launch has not stored a session.
     */
    private static AdSession adSession;
    private TextView titleView;
    private TextView downloadNumView;
    private ImageView coverView;
    private ImageView iconView;
    private Button ctaButton;
    private ImageView closeView;
    /**
     * Read only by launch, to choose between the portrait and landscape activity classes.
     */
    private static boolean landscape;
    private static IncentiveVideoAd.IncentiveVideoAdListener adListener;
    /**
     * Set in onCreate; the click report sends the current time minus this value as the time spent
     * on screen, in milliseconds.
     */
    private long startTime;
    private RatingBar ratingBar;
    private ViewGroup downloadInfoLayout;
    private ImageView replayView;
    /**
     * Held weakly so the bitmap can be collected; onResume checks both the reference and its
     * target before using it.
     */
    private WeakReference<Bitmap> iconBitmap;
    private WeakReference<Bitmap> coverBitmap;
    private FrameLayout iconLayout;
    private FrameLayout titleLayout;

    private static IncentiveVideoAd.IncentiveUserBehaviorListener behaviorListener = null;// 激励视频播放过程中一些行为的监听

    /**
     * Static setter that lets code holding an activity reference hand over the loaded cover; it
     * returns the reference it stored, and the bitmap is shown on the next onResume.
     */
    public static WeakReference setCoverBitmap(VideoAdDetailActivity activity, WeakReference coverBitmap) {
        activity.coverBitmap = coverBitmap;
        return coverBitmap;
    }

    public static IncentiveVideoAd.IncentiveUserBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    /**
     * Same as setCoverBitmap but for the icon; onResume falls back to the cover bitmap when this
     * is unset or has been collected.
     */
    public static WeakReference setIconBitmap(VideoAdDetailActivity activity, WeakReference iconBitmap) {
        activity.iconBitmap = iconBitmap;
        return iconBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_detail);
        // Checked after setContentView; without a session stored by launch there is nothing to
        // show, so the activity finishes before any view is wired.
        if (adSession == null) {
            finish();
            return;
        }

        replayView = findViewById(R.id.iv_replay);
        // The replay control is always hidden on this screen.
        replayView.setVisibility(View.GONE);

        closeView = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_icon);
        coverView = findViewById(R.id.iv_cover_image);
        downloadNumView = findViewById(R.id.tv_download_num);
        ctaButton = findViewById(R.id.btn_calltoaction);
        ratingBar = findViewById(R.id.item_rating);
        downloadInfoLayout = findViewById(R.id.app_download_info);
        iconLayout = findViewById(R.id.iv_icon_layout);
        titleLayout = findViewById(R.id.tv_title_layout);
        iconView.setOnClickListener(this);
        findViewById(R.id.close_layout).setOnClickListener(this);
        closeView.setOnClickListener(this);
        ctaButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
        // CREATE_VIEW is tracked only when the session has a listener attached.
        if (adSession.getSessionListener() != null) {
            trackEvent(AdSession.AdEvent.CREATE_VIEW);
        }
        startTime = System.currentTimeMillis();
        AdMaterial material = adSession.getMaterial();
        if (material != null) {
            List<AdMaterial.ImageInfo> imgList = material.getImages();
            if (imgList != null && imgList.size() > 0) {
                // Images smaller than 300x250 or without URLs are skipped. An exact 1.2
                // width-to-height ratio ends the search, otherwise the closest ratio wins. For
                // example, 600x500 gives 1.2 and stops the loop, while 640x480 (1.333, diff 0.133)
                // beats 300x300 (1.0, diff 0.2).
                float defaultRatio = 1.2f;//目标宽高比
                float minRatioDiff = Float.MAX_VALUE;
                AdMaterial.ImageInfo mImageInfo = null;
                for (AdMaterial.ImageInfo imageInfo : imgList) {
                    if (imageInfo.getWidth() < 300 || imageInfo.getHeight() < 250
                            || imageInfo.getUrls() == null
                            || imageInfo.getUrls().size() < 1) {
                        continue;
                    }
                    float ratio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                    if (ratio == defaultRatio) { //如果尺寸要求的图片，直接跳出循环
                        mImageInfo = imageInfo;
                        break;
                    }
                    float diff = ratio - defaultRatio;
                    if (Math.abs(diff) < minRatioDiff) {
                        minRatioDiff = Math.abs(diff);
                        mImageInfo = imageInfo;
                    }
                }
                if (mImageInfo != null) {
                    // The chosen image is stored on the session before loading, so it is recorded
                    // even if the load below fails.
                    adSession.setCoverImage(mImageInfo);
                    List<String> urls = mImageInfo.getUrls();
                    if (urls != null && urls.size() > 0 && !TextUtils.isEmpty(urls.get(0))) {
                        // Loads with the SDK's context, while the callback receives this activity.
                        ImageLoader.load(AdSdk.getContext(), urls.get(0), false, new CoverLoadCallback(this));
                    } else {
                        coverBitmap = null;
                    }
                }
            }
            // The material's cover URL is the one loaded for the icon.
            String iconUrl = material.getCoverUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.load(AdSdk.getContext(), iconUrl, false, new IconLoadCallback(this));
            } else {
                iconBitmap = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener present, the exit event (with the current progress) and onFinished are
        // posted to the main thread; the default back handling in super still closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && adListener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    getAdSession().dispatchEvent(AdSession.AdEvent.EXIT_FULL_SCREEN, getAdSession().getProgress(), 0L);
                    getAdListener().onFinished();
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adSession != null && adSession.getMaterial() != null) {
            Bitmap coverBitMap = null;
            // Uses the handed-over cover bitmap if it is still alive, otherwise decodes the
            // material's cached image data; coverBitMap keeps whichever was shown as a fallback
            // for the icon.
            if (coverBitmap != null && coverBitmap.get() != null) {
                coverView.setImageBitmap(coverBitmap.get());
                coverBitMap = coverBitmap.get();
            } else {
                byte[] mBytes = ImageDataHelper.toBitmapData(adSession.getMaterial().getImageData(this));
                Bitmap coverBp = BitmapUtil.decode(mBytes);
                if (coverBp != null) {
                    coverView.setImageBitmap(coverBp);
                    coverBitMap = coverBp;
                }
            }

            // Button text that is empty or the literal "null" keeps the layout's default label.
            String ctaText = adSession.getMaterial().getButtonText();
            if (!TextUtils.isEmpty(ctaText) && !"null".equals(ctaText.trim())) {
                ctaButton.setText(ctaText);
            }
            String title = adSession.getMaterial().getTitle();
            // The title falls back to the description when it is empty or the literal "null".
            if (TextUtils.isEmpty(title) || "null".equals(title.trim())) {
                title = adSession.getMaterial().getDescription();
            }
            titleView.setText(title);

            if (iconBitmap != null && iconBitmap.get() != null) {
                iconView.setImageBitmap(iconBitmap.get());
            } else if (coverBitMap != null) {
                iconView.setImageBitmap(coverBitMap);
            }

            AdMaterial adMaterial = adSession.getMaterial();
            if (adMaterial != null && adMaterial.getAdData() != null
                    && (adMaterial.getAdData().isVideo() || adMaterial.getAdData().isApp())) {
                float rating = (float) adMaterial.getRating();
                // A rating of 0 is replaced by a random value in [4, 5), such as 4.37, and written
                // back to the material, so later resumes show the same value.
                if (rating == 0) {
                    Random random = new Random();
                    rating = 4.0f + random.nextFloat();
                    adMaterial.setRating(String.valueOf(rating));
                }
                // Ratings below 3 hide the rating row with INVISIBLE, which keeps its space in the
                // layout.
                if (rating >= 3) {
                    ratingBar.setRating(rating);
                    downloadInfoLayout.setVisibility(View.VISIBLE);
                    String downloadNum = adMaterial.getDownloadNum();
                    if (TextUtils.isEmpty(downloadNum)) {
                        Random random = new Random();
                        // Gives a value from 1,000,000 to 10,999,998, formatted with the locale's
                        // grouping and wrapped in parentheses, for example "(3,482,115)"; it is
                        // stored on the material so it stays stable.
                        int num = random.nextInt(9999999) + 1000000;
                        final String strNum = NumberFormat.getNumberInstance().format(num);
                        downloadNum = "(" + strNum + ")";
                        adMaterial.setDownloadNum(downloadNum);
                    }
                    downloadNumView.setText(downloadNum);
                } else {
                    downloadInfoLayout.setVisibility(View.INVISIBLE);
                }

            } else {
                downloadInfoLayout.setVisibility(View.INVISIBLE);

                // For other ad types with no icon drawable, the icon area is removed and the title
                // layout, when present, takes the row with weight 4.
                if (iconView.getDrawable() == null) {
                    iconLayout.setVisibility(View.GONE);
                    if (titleLayout != null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
                        titleLayout.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // close the view
        if (id == R.id.iv_close || id == R.id.close_layout) {
            // With a listener, the exit event, onFinished and finish all run in one posted
            // runnable, so the listener is notified before the screen closes; without one, the
            // screen finishes at once.
            if (adListener != null) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        getAdSession().dispatchEvent(AdSession.AdEvent.EXIT_FULL_SCREEN, getAdSession().getProgress(), 0L);
                        getAdListener().onFinished();
                        VideoAdDetailActivity.this.finish();
                    }
                });
            } else {
                finish();
            }

            // handle the ad click
        } else if (id == R.id.btn_calltoaction || id == R.id.iv_cover_image || id == R.id.iv_icon) {
            // click_from codes sent in the report: 3 for the button, 1 for the cover and 2 for the
            // icon.
            int mClickType;
            if (id == R.id.btn_calltoaction) {
                mClickType = 3;
            } else if (id == R.id.iv_cover_image) {
                mClickType = 1;
            } else if (id == R.id.iv_icon) {
                mClickType = 2;
            } else {
                mClickType = 1;
            }
            // The behavior callback is posted whether or not the ad has a landing URL.
            if (behaviorListener != null) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        getBehaviorListener().onVideoClicked();
                    }
                });
            }
            // Click handling, tracking and reporting run only when the ad has a non-empty landing
            // URL. The elapsed time is measured from onCreate: created at 10,000 ms and clicked at
            // 13,500 ms reports 3,500.
            if (adSession.getMaterial().getAdData() != null && !TextUtils.isEmpty(adSession.getMaterial().getAdData().getLandingUrl())) {
                adSession.handleClick(this);
                trackEvent(AdSession.AdEvent.CLICK_TRACKING);
                AdData adData = adSession.getMaterial().getAdData();
                long endTime = System.currentTimeMillis();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("click_from", String.valueOf(mClickType));
                AdReporter.report(Const.Event.REPORT_CLICK, adData, adData.getAdId(), 0, endTime - startTime, extra);
            }
        }
    }

    /**
     * set the listeners.
     *
     * @param listener the incentive video ad listener.
     */
    public static void setListeners(IncentiveVideoAd.IncentiveVideoAdListener listener, IncentiveVideoAd.IncentiveUserBehaviorListener behaviorLis) {
        // Static, so the listeners replace any earlier ones and are read by every instance at
        // event time; passing null turns the matching callbacks off.
        adListener = listener;
        behaviorListener = behaviorLis;
    }

    public static IncentiveVideoAd.IncentiveVideoAdListener getAdListener() {
        return adListener;
    }

    public static AdSession getAdSession() {
        return adSession;
    }

    /**
     * Returns false and changes nothing when either argument is null. Otherwise it stores the
     * session and orientation for onCreate, and NEW_TASK lets a non-activity context start the
     * screen.
     */
    public static boolean launch(Context ctx, AdSession session, boolean isLandscape) {
        if (ctx == null || session == null) {
            return false;
        }

        adSession = session;
        landscape = isLandscape;
        Intent intent;

        if (landscape) {
            intent = new Intent(ctx, VideoAdDetailLandscapeActivity.class);
        } else {
            intent = new Intent(ctx, VideoAdDetailActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        return true;
    }

    /**
     * Guards against a session that was never set.
     */
    private void trackEvent(AdSession.AdEvent adEvent) {
        if (adSession != null) {
            adSession.trackEvent(adEvent);
        }
    }

}
