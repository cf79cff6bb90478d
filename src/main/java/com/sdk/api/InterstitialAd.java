/*
 * Loads an interstitial through a CommonAdView set to an ad count of 10, using the current request
 * mode and the wifi-only, prepare-view and extra-parameter settings, and keeps the loaded view in
 * commonAdView. showAd passes that view, the listener, the display time and a background color to
 * InterstitialActivity, then clears it. Each loaded ad is therefore shown once, and loadAd must
 * run again for the next.
 */
package com.sdk.api;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.sdk.imp.InterstitialActivity;
import com.sdk.utils.MainThread;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {

	/**
	 * 返回展示的广告 数据信息
	 *
	 */
	private CommonAdView commonAdView;
	private String posId;
	private Context context;
	private InterstitialAdListener adListener;
	/**
	 * 交互时是否需要依赖视图
	 */
	private boolean bannerNeedPrepareView = false;

	/**
	 * 广告展示时间，单个插屏广告开发者能设置的时间
	 */
	private int showTimeMills = 5;

	private HashMap<String, String> extraParameters = new HashMap<>();

	// 请求类型
	private int requestMode = Const.REQUEST_MODEL_MIX;

	/**
	 * 视频是否仅支持wifi播放
	 */
	public boolean videoOnlyWifi = false;

	/**
	 *
	 * @param posId     广告位id
	 */
	public InterstitialAd(Context context, String posId) {
		this.context = context;
		this.posId = posId;
	}

	public static CommonAdView setCommonAdView(InterstitialAd interstitialAd, CommonAdView adView) {
		interstitialAd.commonAdView = adView;
		return adView;
	}

	public void setBannerNeedPrepareView(boolean bannerNeedPrepareView) {
		this.bannerNeedPrepareView = bannerNeedPrepareView;
	}

	public void setShowTimeMills(int showTimeMills) {
		this.showTimeMills = showTimeMills;
	}

	public String getPkgName() {
		return commonAdView != null ? commonAdView.getPkg() : "";
	}

	public float getPrice() {
		return commonAdView != null ? commonAdView.getPrice() : 0f;
	}

	/**
	 * 广告是否可展示
	 */
	public boolean isReady() {
		// Requires both a held ad and that ad's own canShow.
		if (commonAdView != null && commonAdView.canShow()) {
			return true;
		}
		return false;
	}

	public void loadAd() {
		final String tag = posId + " loadAd";
		// A still-showable ad short-circuits the request and reports onAdLoaded synchronously on
		// the calling thread.
		if (commonAdView != null && commonAdView.canShow()) {
			if (adListener != null) {
				adListener.onAdLoaded();
			}

			return;
		}

		CommonAdView view = new CommonAdView(context);

		view.setPosId(posId);
		view.setAdNum(10);
		view.setRequestMode(requestMode);
		view.setVideoOnlyWifi(videoOnlyWifi);
		view.setBannerNeedPrepareView(bannerNeedPrepareView);
		if (extraParameters != null && !extraParameters.isEmpty()) {
			view.setExtraParameters(extraParameters);
		}
		
		view.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
			
			@Override
			public void onAdLoaded(CommonAdView adView) {
				// Stored before the null check, so a null result also clears any previous ad.
				commonAdView = adView;
				if (adView != null) {
					// MainThread.prepare runs before the listener is told the ad is ready.
					MainThread.prepare();
					notifyAdLoaded(InterstitialAd.this);
				} else {
					// A null view is treated as a failure with code -1.
					onAdFailed(null, -1);
				}
			}
			
			@Override
			public void onAdImpression() {
			}
			
			@Override
			public void onAdFailed(CommonAdView adView, int error) {
				commonAdView = null;
				if (adListener != null) {
					adListener.onAdLoadFailed(error);
				}
			}
			
			@Override
			public void onAdClicked() {
			}
		});
		view.loadAd();

	}

	public void showAd() {
		// Uses 0 as the background color argument.
		showAd(0);
	}

	public static void notifyAdLoaded(InterstitialAd interstitialAd) {
		InterstitialAdListener listener = interstitialAd.adListener;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void showAd(@ColorInt int bg) {
		// Does nothing if no ad is loaded or it was already shown, and the caller gets no signal
		// of that.
		if (commonAdView != null) {
			InterstitialActivity.launch(context, commonAdView, adListener, showTimeMills, bg);
			// Clearing after launch makes a repeat showAd call a no-op until loadAd succeeds
			// again.
			commonAdView = null;
		}
	}

	public static void notifyAdLoadFailed(InterstitialAd interstitialAd, int error) {
		// Drops the held ad before reporting, so isReady returns false afterward.
		interstitialAd.commonAdView = null;
		InterstitialAdListener listener = interstitialAd.adListener;
		if (listener != null) {
			listener.onAdLoadFailed(error);
		}
	}

	public void setInterstitialAdListener(InterstitialAdListener adListener) {
		this.adListener = adListener;

	}

	public void setRequestMode(int mode) {
		this.requestMode = mode;
	}

	public void setExtraParameters(Map<String, String> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return;
		}
		if (extraParameters != null) {
			extraParameters.putAll(parameters);
		}
	}

	/**
	 * 设置视频是否仅支持wifi播放
	 */
	public void setVideoOnlyWifi(boolean videoOnlyWifi) {
		this.videoOnlyWifi = videoOnlyWifi;
	}
}
