package com.sdk.imp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.player.Mp4Viewer;
import com.sdk.imp.player.Player;

import java.util.HashMap;

/**
 * A video card: plays the ad's media file (from the moment it is shown) with the controls the
 * AdViewConfig keeps visible (progress, countdown, mute, skip, learn more, replay, "Ad" label),
 * fires the VAST events and tells its BrandVideoCardAdListener.
 */
public class AdControlView extends RelativeLayout {
    private static final float[] QUARTILES = {0.25f, 0.5f, 0.75f};
    private static final AdSession.AdEvent[] QUARTILE_EVENTS = {AdSession.AdEvent.FIRST_QUARTILE,
            AdSession.AdEvent.MIDPOINT, AdSession.AdEvent.THIRD_QUARTILE};

    private final AdViewConfig config;
    private final Mp4Viewer video;
    private final ProgressBar progressBar;
    private final TextView countDown;
    private final TextView sponsored;
    private final TextView title;
    private final Button mute;
    private final Button skip;
    private final Button learnMore;
    private final Button replay;
    private VideoCardAd card;
    private AdSession session;
    private VideoCardAd.BrandVideoCardAdListener brandListener;
    private SplashViewListener viewListener;
    private boolean muted;
    private boolean started;
    private boolean finished;
    private int quartilesPassed;
    private float aspectRatio;

    public AdControlView(Context context, AdViewConfig config, boolean landscape) {
        super(context);
        this.config = config;
        setBackgroundColor(Color.BLACK);
        video = new Mp4Viewer(context);
        video.setId(View.generateViewId());
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        videoParams.addRule(landscape ? CENTER_IN_PARENT : ALIGN_PARENT_TOP);
        addView(video, videoParams);
        title = text(context);
        if (!landscape) {
            LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(BELOW, video.getId());
            addView(title, titleParams);
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressBar, barParams);

        LinearLayout top = new LinearLayout(context);
        sponsored = text(context);
        sponsored.setText("Ad");
        countDown = text(context);
        mute = new Button(context);
        mute.setText("Mute");
        skip = new Button(context);
        skip.setText("Skip");
        for (View v : new View[]{sponsored, countDown, mute, skip}) top.addView(v);
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END);
        learnMore = new Button(context);
        learnMore.setText("Learn more");
        replay = new Button(context);
        replay.setText("Replay");
        replay.setVisibility(GONE);
        bottom.addView(replay);
        bottom.addView(learnMore);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomParams.bottomMargin = 24;
        addView(bottom, bottomParams);

        show(progressBar, config.progressBar);
        show(countDown, config.countDownView);
        show(sponsored, config.sponsored);
        show(mute, config.mute);
        show(skip, config.skip);
        show(learnMore, config.learnMore);
        mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) unmute(); else mute();
            }
        });
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip();
            }
        });
        learnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLearnMore();
            }
        });
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplay();
            }
        });
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 12, 12, 12);
        return view;
    }

    private static void show(View view, AdViewConfig.Item item) {
        view.setVisibility(item.visible ? VISIBLE : GONE);
    }

    public void setBrandListener(VideoCardAd.BrandVideoCardAdListener listener) {
        brandListener = listener;
    }

    /** False when the material has no local media file the player takes. */
    public boolean bindAd(VideoCardAd videoCardAd, String posId, AdData ad, HashMap<String, String> params,
                          AdMaterial material, String pkgFilter) {
        card = videoCardAd;
        session = new AdSession(posId, material, brandListener);
        title.setText(material.getTitle());
        video.setScalingMode(config.scaleType);
        video.setPlaybackListener(new Player.PlaybackListener() {
            @Override
            public void onProgress(int positionMs, int durationMs) {
                AdControlView.this.onProgress(positionMs, durationMs);
            }

            @Override
            public void onCompletion() {
                onFinished();
            }
        });
        return video.setDataSource(material.getVideoPath());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!finished) video.play();
    }

    private void onProgress(int positionMs, int durationMs) {
        if (durationMs <= 0) return;
        if (!started) {
            started = true;
            session.trackEvent(AdSession.AdEvent.IMPRESSION);
            session.trackEvent(AdSession.AdEvent.START);
            if (brandListener != null) brandListener.onImpression();
        }
        progressBar.setProgress(positionMs * 100 / durationMs);
        countDown.setText(Math.max(0, (durationMs - positionMs + 999) / 1000) + "s");
        while (quartilesPassed < QUARTILES.length && positionMs >= QUARTILES[quartilesPassed] * durationMs) {
            session.dispatchEvent(QUARTILE_EVENTS[quartilesPassed], positionMs, durationMs);
            if (brandListener != null) brandListener.onKeyPercentProgress(QUARTILES[quartilesPassed]);
            quartilesPassed++;
        }
    }

    private void onFinished() {
        if (finished) return;
        finished = true;
        session.trackEvent(AdSession.AdEvent.COMPLETE);
        show(replay, config.replay);
        if (brandListener != null) brandListener.onFinished();
    }

    private void onSkip() {
        video.pause();
        finished = true;
        session.trackEvent(AdSession.AdEvent.SKIP);
        if (brandListener != null) brandListener.onSkip();
        if (viewListener != null) viewListener.onClose();
    }

    private void onLearnMore() {
        session.trackEvent(AdSession.AdEvent.CLICK_TRACKING);
        if (brandListener != null) brandListener.onLearnMore(session.getMaterial().getClickThrough());
        if (card == null || !card.isClientHandleClickThrough()) session.handleClick(getContext());
    }

    private void onReplay() {
        finished = false;
        quartilesPassed = 0;
        replay.setVisibility(GONE);
        video.seekTo(0);
        video.play();
        if (brandListener != null) brandListener.onReplay();
    }

    public AdSession vastAgent() { return session; }

    public void setVideoAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && !Float.isInfinite(aspectRatio)) {
            video.getLayoutParams().height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void mute() {
        setMuted(true, AdSession.AdEvent.MUTE);
    }

    public void unmute() {
        setMuted(false, AdSession.AdEvent.UNMUTE);
    }

    /** The VAST event is fired only when the sound really changes. */
    private void setMuted(boolean mutedNow, AdSession.AdEvent event) {
        video.setMuted(mutedNow);
        mute.setText(mutedNow ? "Unmute" : "Mute");
        if (muted != mutedNow && session != null) session.trackEvent(event);
        muted = mutedNow;
    }

    public View progressBarView() { return progressBar; }
    public View learnMoreView() { return learnMore; }
    public View muteView() { return mute; }
    public View countDownView() { return countDown; }
    public View skipView() { return skip; }
    public View replayView() { return replay; }
    public View sponsoredView() { return sponsored; }

    public void setViewListener(SplashViewListener listener) { viewListener = listener; }

    public void onPause() {
        if (video.getPlaybackState() == Player.STATE_PLAYING) {
            video.pause();
            session.trackEvent(AdSession.AdEvent.PAUSE);
        }
    }

    public void onResume() {
        if (!finished && video.getPlaybackState() == Player.STATE_PAUSED) {
            video.play();
            session.trackEvent(AdSession.AdEvent.RESUME);
        }
    }

    public void release() {
        video.release();
    }
}
