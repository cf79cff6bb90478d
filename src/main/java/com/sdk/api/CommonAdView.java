/*
 * Hosts one ad at a time. loadAd or preLoad checks network, SDK level and placement id, then
 * fetches a list of ads through AdLoadRequest, whose listener appends them to pendingAds. In LOAD
 * mode ads are taken off the head of that queue one by one and handed to AdController until one
 * prepares a view. In PRELOAD mode the whole queue goes to the controller for preloading. Loader
 * and controller callbacks pass through notifyResult or notifyPreloadResult, which post to the
 * main thread before touching the view or the caller's listeners.
 */
package com.sdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.imp.AdController;
import com.sdk.imp.AdController.AdControllerListener;
import com.sdk.imp.AdController.PreloadListener;
import com.sdk.imp.AdController.WebViewReadyCallback;
import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.g.AdLoadRequest.AdLoadListener;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.MainThread;
import com.sdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdView extends RelativeLayout {

	public static final int PRELOAD_FAILED = 2;
	public static final int PRELOAD_SUCCESS = 1;

	public static final int FAILED = 2;
	public static final int LOADED = 1;
	public static final int WebViewReady = 3;
	public static final int SHOW = 4;
	public static final int CLICK = 5;
	public static final String TAG = "CommonAdView";

	private AdController adController;

	private CommonPreLoadListener preLoadListener;

	/**
	 * Queue of fetched ads not yet tried: loadNextAd takes from the head, onAdLoaded appends, and
	 * loadAdFromList replaces it with the caller's own list.
	 */
	private List<AdData> pendingAds = new ArrayList<AdData>();

	private WebViewReadyListener webViewReadyListener;

	private Context context;

	public enum LoadMode {
		LOAD, PRELOAD;
	}

	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> var < <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	private AdLoadListener responseListener;
	private CommonLoadListener loadListener;// 展示结果广播

	private AdLoadRequest adLoader;
	private String posId;
	/**
	 * Set by loadAd, preLoad and loadAdFromList; while true, loadAd and preLoad report FAILED with
	 * code 119 instead of starting a request.
	 */
	private boolean loading = false;// 是否已发起加载
	private int adNum = 10;// 请求广告个数
	/**
	 * Ad last dequeued by loadNextAd; getPkg, getPosId and getPrice read it and fall back to "",
	 * "0" and 0 before any ad is dequeued.
	 */
	private AdData currentAd = null;
	private HashMap<String, String> extraParams = new HashMap<String, String>();
	/**
	 * Read by the response listener when a result arrives, so it decides whether fetched ads are
	 * shown one by one or preloaded.
	 */
	private LoadMode loadMode = LoadMode.LOAD;
	private int requestMode = Const.REQUEST_MODEL_MIX;

	/**
	 * Copied onto each ad as it is dequeued, so a change affects only ads dequeued afterwards.
	 */
	public boolean videoOnlyWifi = false;

	/**
	 * 对普通的广告状态的监听
	 */
	public class CommonAdControllerListener implements AdControllerListener {

		@Override
		public void onAdClick() {
			CommonAdView.this.notifyResult(CLICK, null, 0);
		}

		@Override
		public void onImpression() {
			CommonAdView.this.notifyResult(SHOW, null, 0);
		}

		@Override
		public void onViewPrepareFailed(int errorcode) {
			// 广告加载失败
			// A prepare failure moves on to the next pending ad. The controller's error code is
			// reported only once the queue is empty.
			if ((CommonAdView.this.pendingAds == null)
					|| CommonAdView.this.pendingAds.isEmpty()) {
				CommonAdView.this.notifyResult(FAILED, null, errorcode);
			} else {
				CommonAdView.this.loadNextAd();
			}
		}

		@Override
		public void onViewPrepared(View view) {
			CommonAdView.this.notifyResult(LOADED, view, 0);
		}
	}

	/**
	 * The controller gets a copy of the queue, so pendingAds itself keeps every ad after a
	 * preload.
	 */
	private void loadFromPending() {
		if ((this.pendingAds == null) || this.pendingAds.isEmpty()) {
			// FAILED has the same value as PRELOAD_FAILED, so the preload listener receives
			// onAdPreloadFailed(124).
			this.notifyPreloadResult(FAILED, 124, 0);
			return;
		}
		this.adController.setPreloadListener(new PreloadListener() {

			@Override
			public void onPreloaded(int preloadedCount) {
				CommonAdView.this.notifyPreloadResult(PRELOAD_SUCCESS,
						0, preloadedCount);
			}
		});
		this.adController.preLoad(new ArrayList<AdData>(this.pendingAds));
	}

	/**
	 * Dequeues the head ad and asks the controller to build its view; the outcome returns through
	 * CommonAdControllerListener. With A, B, C queued, a prepare failure on A calls this again for
	 * B, and so on; if C fails too, the queue is empty and the controller's code is reported. The
	 * empty branch here, code 124, is reached only when the queue is null or empty on entry, such
	 * as an empty list given to loadAdFromList.
	 */
	private void loadNextAd() {
		if ((CommonAdView.this.pendingAds != null)
				&& !CommonAdView.this.pendingAds.isEmpty()) {
			// remove(0) shortens the list itself, including a list the caller passed to
			// loadAdFromList.
			currentAd = CommonAdView.this.pendingAds.remove(0);
			currentAd.setWifiFlow(videoOnlyWifi);
			adController.loadAdFromAdData(currentAd);
		} else {
			notifyResult(FAILED, null, 124);
		}
	}

	public class CommonAdWebViewReadyListener implements WebViewReadyCallback {

		@Override
		public void onWebViewReady() {
			CommonAdView.this.notifyResult(WebViewReady, null, 0);
		}

	}

	public CommonAdView(Context context) {
		this(context, null);
	}

	public CommonAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		adController = new AdController(context);

		// One listener serves every request made through adLoader; it branches on loadMode when
		// the response arrives.
		this.responseListener = new AdLoadListener() {
			@Override
			public void onAdLoaded(AdListResult result) {
				if (result != null) {
					// 加载成功
					CommonAdView.this.pendingAds.addAll(result.getAds());
					// The queue may still hold ads from an earlier response, since addAll appends
					// and loadFromPending leaves it intact, so this count can be positive even
					// when the new result is empty.
					if (CommonAdView.this.pendingAds.size() > 0) {
						switch (CommonAdView.this.loadMode) {
						case LOAD:
							CommonAdView.this.loadNextAd();
							break;
						case PRELOAD:
							CommonAdView.this.loadFromPending();
							break;
						}
					} else {
						// An empty queue after merging is reported as a failure with code 114.
						onFailed(new AdListResult(null, 114));
					}
				} else {
					// 加载失败
					onFailed(result);
				}
			}

			@Override
			public void onFailed(AdListResult result) {
				// A null result, as passed from onAdLoaded, keeps this default code 124.
				int errorCode = 124;
				if (result != null) {
					errorCode = result.getErrorCode();
				}
				switch (CommonAdView.this.loadMode) {
				case LOAD:
					CommonAdView.this.notifyResult(FAILED, null, errorCode);
					break;
				case PRELOAD:
					CommonAdView.this.notifyPreloadResult(PRELOAD_FAILED,
							errorCode, 0);
					break;
				}
			}
		};
	}

	// Placement id set through setPosId, as opposed to the loaded ad's
	static String posIdOf(CommonAdView view) {
		return view.posId;
	}

	/**
	 * Does nothing without a preload listener; otherwise posts to the main thread, where a
	 * resultCode other than the two preload codes is dropped.
	 */
	private void notifyPreloadResult(final int resultCode,
			final int errorCode, final int preloadedCount) {
		if (this.preLoadListener != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					if (resultCode == CommonAdView.PRELOAD_SUCCESS) {
						CommonAdView.this.preLoadListener
								.onAdPreLoaded(preloadedCount);
					} else if (resultCode == CommonAdView.PRELOAD_FAILED) {
						CommonAdView.this.preLoadListener
								.onAdPreloadFailed(errorCode);
					}
				}
			});
		}
	}

	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> method < <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	private void notifyResult(final int resultCode, final View view,
			final int errorCode) {
		// Without a load listener nothing is posted, so no view is attached, no event is reported
		// and the WebViewReady callback is skipped too.
		if (loadListener == null)
			return;
		// Listeners are checked again inside run because onDestroy can clear loadListener between
		// posting and running.
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				if (resultCode == LOADED) {
					// Only one ad view is kept: the previous one is removed before the new one is
					// added.
					CommonAdView.this.removeAllViews();
					CommonAdView.this.addView(view);// 广告加载完成后添加
					if (loadListener != null)
						loadListener.onAdLoaded(CommonAdView.this);
					AdReporter.reportEvent(Const.Event.BS_LOAD_SUCCESS, null, posId,
							errorCode, 0L);
				} else if (resultCode == FAILED) {
					if (loadListener != null)
						loadListener.onAdFailed(CommonAdView.this, errorCode);
					AdReporter.reportEvent(Const.Event.BS_LOAD_FAIL, null, posId,
							errorCode, 0L);
				} else if (resultCode == WebViewReady) {
					if (webViewReadyListener != null) {
						webViewReadyListener.onWebViewReady();
					}
				} else if (resultCode == SHOW) {
					if (loadListener != null) {
						loadListener.onAdImpression();
					}
				} else if (resultCode == CLICK) {
					if (loadListener != null) {
						loadListener.onAdClicked();
					}
				}
			}
		});
	}

	/**
	 * The request object is built once, with the posId current at that moment, and reused on later
	 * loads; ad count and request mode are pushed onto it before every load, and extra parameters
	 * only when at least one is set.
	 */
	private void startLoad() {
		if (adLoader == null) {
			adLoader = new AdLoadRequest(posId);
			adLoader.setLoadListener(responseListener);
		}
		adLoader.setAdNum(adNum);
		adLoader.setRequestMode(requestMode);
		if (loadMode == LoadMode.PRELOAD) {
			adLoader.setPreload(true);
		}
		if ((this.extraParams != null) && !this.extraParams.isEmpty()) {
			adLoader.setExtraParameters(this.extraParams);
		}
		adLoader.load();
	}

	/**
	 * Checks run in the order network, SDK level, placement id; the first that fails reports
	 * FAILED with its own code (115, 127 or 129) and skips the rest.
	 */
	private boolean checkPreconditions() {
		// 校验网络设备条件
		if (!NetworkUtils.isNetworkAvailable(context)) {
			notifyResult(FAILED, null, 115);
			return false;
		}
		// 校验SDK版本
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			notifyResult(FAILED, null, 127);
			return false;
		}
		if (TextUtils.isEmpty(posId)) {
			notifyResult(FAILED, null, 129);
			return false;
		}
		return true;
	}

	public boolean canShow() {
		return this.adController != null ? this.adController.canShow()
				: false;
	}

	public String getPkg() {
		return this.currentAd != null ? this.currentAd.getPkg()
				: "";
	}

	public String getPosId() {
		return this.currentAd != null ? this.currentAd.getPosId()
				: "0";
	}

	public float getPrice() {
		return this.currentAd != null ? this.currentAd.getPrice()
				: 0;
	}

	public void loadAd() {
		if (!this.checkPreconditions()) {
			return;
		}
		if (this.loading) {
			notifyResult(FAILED, null, 119);
			return;
		}
		this.loading = true;
		loadMode = LoadMode.LOAD;
		// Installed before the request so prepare callbacks for dequeued ads reach this view.
		adController.setControllerListener(new CommonAdControllerListener());
		AdReporter.reportEvent(Const.Event.BS_LOAD, null, posId, 0, 0L);
		startLoad();
	}

	/**
	 * Bypasses the precondition checks, the busy test and the network request: the given list
	 * becomes the queue and its first ad is loaded at once.
	 */
	public void loadAdFromList(ArrayList<AdData> adList) {
		this.loading = true;
		this.loadMode = LoadMode.LOAD;
		this.adController.setControllerListener(new CommonAdControllerListener());
		this.adController
				.setWebViewReadyListener(new CommonAdWebViewReadyListener());
		this.pendingAds = adList;
		this.loadNextAd();
	}

	public void onDestroy() {
		if (adController != null) {
			adController.onDestroy();
		}
		// Once cleared, later results no longer reach the caller.
		if (loadListener != null) {
			loadListener = null;
		}
	}

	public void onPause() {
		if (this.adController != null) {
			this.adController.onPause();
		}
	}

	public void onResume() {
		if (this.adController != null) {
			this.adController.onResume();
		}
	}

	/**
	 * Same checks and busy test as loadAd, but with loadMode PRELOAD the response goes to
	 * loadFromPending; failures before the request still go through notifyResult and the load
	 * listener.
	 */
	public void preLoad() {
		if (!this.checkPreconditions()) {
			return;
		}
		if (this.loading) {
			notifyResult(FAILED, null, 119);
			return;
		}
		this.loading = true;
		this.loadMode = LoadMode.PRELOAD;
		this.startLoad();
	}

	public void setAdNum(int num) {
		this.adNum = num;
	}

	public void setBannerNeedPrepareView(boolean needPrepareView) {
		this.adController.setBannerNeedPrepareView(needPrepareView);
	}

	/**
	 * 设置广告状态的监听
	 */
	public void setCommonAdLoadListener(CommonLoadListener listener) {
		this.loadListener = listener;
	}

	public void setCommonAdPreLoadListener(CommonPreLoadListener listener) {
		this.preLoadListener = listener;
	}

	public void setDefaultMute(boolean mute) {
		if (adController != null) {
			this.adController.setDefaultMute(mute);
		}
	}

	/**
	 * Merges into the stored map, so a repeated key takes the newer value and keys are never
	 * removed; a null or empty map is ignored.
	 */
	public void setExtraParameters(Map<String, String> params) {
		if ((this.extraParams != null) && (params != null)
				&& !params.isEmpty()) {
			this.extraParams.putAll(params);
		}
	}

	/**
	 * Also forwarded to the controller; a request object already built by startLoad keeps the id
	 * it was created with.
	 */
	public void setPosId(String placementId) {
		this.posId = placementId;
		this.adController.setPosId(posId);
	}

	public void setRequestMode(int model) {
		this.requestMode = model;
	}

	/**
	 * 授权Wi-Fi环境有效
	 */
	public void setVideoOnlyWifi(boolean videoOnlyWifi) {
		this.videoOnlyWifi = videoOnlyWifi;
	}

	public void setWebViewReadyListener(WebViewReadyListener listener) {
		this.webViewReadyListener = listener;
	}

	public interface CommonLoadListener {

		void onAdClicked();

		void onAdFailed(CommonAdView view, int errorCode);

		void onAdImpression();

		void onAdLoaded(CommonAdView view);

	}

	public interface CommonPreLoadListener {

		void onAdPreLoaded(int preloadCached);

		void onAdPreloadFailed(int errorCode);

	}

	public interface WebViewReadyListener {

		void onWebViewReady();

	}

}
