/*
 * Bridges the MAX mediation framework to the com.sdk.api ad SDK for banner, interstitial, rewarded
 * and native formats. initialize runs once per process, guarded by a static flag, and calls
 * AdSdk.init and then setCCPAStatus on the main thread before reporting a shared static status.
 * Each load method builds an SDK ad object for the MAX placement id and stores it in a field. It
 * then attaches a listener that forwards SDK callbacks to the MAX listener, turning SDK error
 * codes into MaxAdapterError through toMaxError, and starts a network-only load. The show methods
 * act on the stored object, so a load must come first, and onDestroy releases and clears all four
 * ad fields.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.MaxSignalProvider;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.sdk.api.AdSdk;
import com.sdk.api.BannerView;
import com.sdk.api.Const;
import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.sdk.api.NativeAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RaftingMediationAdapter
    extends MediationAdapterBase
    implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter,
    MaxNativeAdAdapter, MaxSignalProvider
{
    /**
     * Process-wide and shared by every adapter instance: compareAndSet in initialize lets only the
     * first call run the SDK setup.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Stays null until the first initialize call sets it to DOES_NOT_APPLY. getSdkVersion reads
     * null as "not yet initialized", and repeat initialize calls report this value.
     */
    private static MaxAdapter.InitializationStatus status;

    public String TAG = "RaftingMediationAdapter";
    /**
     * Replaced by the view passed to onBannerLoaded, so that onDestroy destroys the view MAX
     * received.
     */
    private BannerView mBannerAdView;
    /**
     * Created on the first interstitial load and reused by later loads; showInterstitialAd reads
     * it.
     */
    private InterstitialAd mInterstitialAd;
    private IncentiveVideoAd mRewardedAd;
    private NativeAd mNativeAd;

    /**
     * Creates the adapter.
     *
     * @param sdk AppLovinSdk instance.
     */
    public RaftingMediationAdapter( final AppLovinSdk sdk )
    {
        super( sdk );
    }

    /**
     * Prefers the Activity's application context and falls back to the base class's application
     * context when MAX passes no Activity.
     */
    private Context getContext( @Nullable final Activity activity )
    {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    private boolean isConfigured()
    {
        // Treats the SDK as ready once it reports a non-empty version string. Interstitial,
        // rewarded and native loads fail with NOT_INITIALIZED otherwise.
        return !AdSdk.getSDKVersion().isEmpty();
    }


    /**
     * Maps an SDK error code to a MAX error category, and codes not listed keep UNSPECIFIED. For
     * example, 115 gives NO_CONNECTION and 999 gives UNSPECIFIED.
     */
    private static MaxAdapterError toMaxError(final int adapterError)
    {
        MaxErrorImpl error = MaxAdapterError.UNSPECIFIED;
        switch(adapterError)
        {
            case 100:
            case 101:
            case 109:
            case 110:
            case 111:
            case 112:
            case 119:
            case 125:
            case 126:
            case 127:
            case 130:
                error = MaxAdapterError.INVALID_CONFIGURATION;
                break;

            case 102:
            case 103:
            case 106:
            case 108:
            case 113:
            case 114:
            case 116:
            case 120:
            case 123:
            case 124:
                error = MaxAdapterError.NO_FILL;
                break;
            case 104:
            case 105:
            case 121:
                error = MaxAdapterError.SERVER_ERROR;
                break;
            case 107:
            case 118:
            case 129:
                error = MaxAdapterError.BAD_REQUEST;
                break;
            case 115:
                error = MaxAdapterError.NO_CONNECTION;
                break;
            case 117:
                error = MaxAdapterError.INTERNAL_ERROR;
                break;
            case 128:
                error = MaxAdapterError.SIGNAL_COLLECTION_TIMEOUT;
                break;
        }

        // Copies the MAX code and message of the chosen category and keeps the raw SDK code as the
        // third-party code, so 115 yields a NO_CONNECTION error that carries 115.
        return new MaxAdapterError( error.getErrorCode(), error.getErrorMessage(), adapterError, null );
    }

    //region MaxAdapter Methods

    @Override
    public String getSdkVersion()
    {
        // Before initialization, derive the SDK version from the adapter version
        return status!=null ? AdSdk.getSDKVersion() : getAdapterVersion().substring(0,getAdapterVersion().lastIndexOf('.'));
    }

    @Override
    public String getAdapterVersion()
    {
        // Before initialization, getSdkVersion cuts this string at its last dot: lastIndexOf('.')
        // is 3, so substring(0,3) gives "1.1".
        return "1.1.3";
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity,
                           final OnCompletionListener onCompletionListener)
    {
        // Only the first caller in the process passes this check. Later callers skip setup and are
        // answered at once with the stored status, without waiting for the first setup to finish.
        if ( initialized.compareAndSet( false, true ) )
        {
            log( "Initializing RTB SDK..." );
            Context context = getContext(activity);
            // Set before the setup Runnable runs, so getSdkVersion switches to asking AdSdk as
            // soon as initialization starts.
            status = MaxAdapter.InitializationStatus.DOES_NOT_APPLY;
            // Runs on the Activity's UI thread, or is posted to the main looper when MAX gives no
            // Activity. The completion callback fires on the UI thread after both SDK calls.
            Runnable setup = new Runnable()
            {
                @Override
                public void run()
                {
                    // init runs before setCCPAStatus, and both receive the application context
                    // chosen by getContext.
                    AdSdk.init(context,false,true);
                    AdSdk.setCCPAStatus(context,false,true);
                    if (onCompletionListener != null)
                        onCompletionListener.onCompletion(status,null);

                }
            };
            if (activity != null) activity.runOnUiThread(setup);
            else new Handler(Looper.getMainLooper()).post(setup);

        }
        else if ( onCompletionListener != null )
        {
            onCompletionListener.onCompletion( status, null );
        }
    }

    //endregion

    //region MaxAdViewAdapter Methods

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat,
                             final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener)
    {
        String placementId = parameters.getThirdPartyAdPlacementId();

        // Each call creates a new BannerView on the given Activity and overwrites the stored
        // field.
        mBannerAdView = new BannerView(activity);
        mBannerAdView.setPosId(placementId);
        // Network-only request mode is set in all four load paths.
        mBannerAdView.setRequestMode(Const.REQUEST_MODEL_ONLY_NET);

        // onBannerPrepared, below, also reports the view it receives to MAX as loaded.
        mBannerAdView.setNeedPrepareView(true);
        mBannerAdView.setBannerAdListener(new BannerView.BannerListener()
        {
            @Override
            public void onBannerClicked(BannerView bannerView)
            {
                if (maxAdViewAdapterListener!=null)
                    maxAdViewAdapterListener.onAdViewAdClicked();
            }

            @Override
            public void onBannerFailed(BannerView bannerView, int code)
            {
                // Converted through toMaxError, so the raw SDK code survives as the third-party
                // code.
                MaxAdapterError error = toMaxError(code);

                if (maxAdViewAdapterListener!=null)
                    maxAdViewAdapterListener.onAdViewAdLoadFailed(error);
            }

            @Override
            public void onBannerLoaded(BannerView bannerView, int i)
            {
                // A null view from the SDK is reported as NO_FILL rather than passed to MAX.
                if (bannerView!=null)
                {
                    mBannerAdView = bannerView;
                    if (maxAdViewAdapterListener != null)
                        maxAdViewAdapterListener.onAdViewAdLoaded(mBannerAdView);
                }
                else
                {
                    if (maxAdViewAdapterListener!=null)
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                }
            }

            @Override
            public void onBannerPrepared(BannerView bannerView)
            {
                if (maxAdViewAdapterListener != null)
                    maxAdViewAdapterListener.onAdViewAdLoaded(bannerView);
             }

            // Banner impressions are not forwarded to MAX.
            @Override
            public void onBannerImpression(BannerView bannerView)
            {
            }
        });
        mBannerAdView.loadAd();
    }

    //endregion

    //region MaxInterstitialAdapter Methods

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity,
                                   final MaxInterstitialAdapterListener maxInterstitialAdapterListener)
    {
        String placementId = parameters.getThirdPartyAdPlacementId();
        parameters.getBidResponse();

        if ( !isConfigured() )
        {
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        // An existing interstitial is reused, so its placement id stays that of the first load;
        // only the listener and the settings below are applied again.
        if (mInterstitialAd==null)
            mInterstitialAd = new InterstitialAd(activity,placementId);
        // Each SDK callback maps one-to-one onto a MAX interstitial callback, with dismiss
        // becoming hidden and a load failure going through toMaxError.
        mInterstitialAd.setInterstitialAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdClicked()
            {
                if (maxInterstitialAdapterListener!=null)
                    maxInterstitialAdapterListener.onInterstitialAdClicked();
            }

            @Override
            public void onAdDismissed()
            {
                if (maxInterstitialAdapterListener!=null)
                    maxInterstitialAdapterListener.onInterstitialAdHidden();
            }

            @Override
            public void onAdDisplayed()
            {
                if (maxInterstitialAdapterListener!=null)
                    maxInterstitialAdapterListener.onInterstitialAdDisplayed();
            }

            @Override
            public void onAdLoadFailed(int i)
            {
                MaxAdapterError error = toMaxError(i);
                if (maxInterstitialAdapterListener!=null)
                    maxInterstitialAdapterListener.onInterstitialAdLoadFailed(error);
            }

            @Override
            public void onAdLoaded()
            {
                if (maxInterstitialAdapterListener!=null)
                    maxInterstitialAdapterListener.onInterstitialAdLoaded();
            }
        });

        mInterstitialAd.setBannerNeedPrepareView(true);
        mInterstitialAd.setRequestMode( Const.REQUEST_MODEL_ONLY_NET );
        mInterstitialAd.loadAd();
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Showing interstitial ad..." );

        // Shows only an ad that exists and reports ready. Otherwise MAX gets AD_NOT_READY and
        // nothing is shown.
        if (mInterstitialAd != null && mInterstitialAd.isReady())
        {
            mInterstitialAd.showAd();
        }
        else
        {
            if (listener != null)
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }


    //endregion

    //region MaxRewardedAdapter Methods

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity,
                               final MaxRewardedAdapterListener maxRewardedAdapterListener)
    {
        String placementId =  parameters.getThirdPartyAdPlacementId();
        parameters.getBidResponse();

        if ( !isConfigured() )
        {
            if ( maxRewardedAdapterListener != null )
            {
                maxRewardedAdapterListener.onRewardedAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            }
            return;
        }

        // Unlike the interstitial, a fresh rewarded ad is created on every load and replaces the
        // stored one.
        mRewardedAd = new IncentiveVideoAd(activity,placementId);
        mRewardedAd.setIncentiveVideoAdListener(new IncentiveVideoAd.IncentiveVideoAdListener()
        {
            @Override
            public void onAdLoaded(int i)
            {
                if (maxRewardedAdapterListener != null)
                    maxRewardedAdapterListener.onRewardedAdLoaded();
            }

            @Override
            public void onAdLoadFailed(int i) {

                MaxAdapterError error = toMaxError(i);

                if (maxRewardedAdapterListener!=null)
                    maxRewardedAdapterListener.onRewardedAdLoadFailed(error);
            }

            @Override
            public void onAdShow()
            {
                // One SDK show event produces both the display and the video-start callbacks, in
                // that order.
                if (maxRewardedAdapterListener!= null) {
                    maxRewardedAdapterListener.onRewardedAdDisplayed();
                    maxRewardedAdapterListener.onRewardedAdVideoStarted();
                }
            }

            @Override
            public void onFinished() {
                // Completion, reward and hidden are all sent from this single SDK event, in that
                // order, so MAX hears of the reward before the ad closes. No other path in this
                // adapter calls onUserRewarded.
                if (maxRewardedAdapterListener != null) {
                    maxRewardedAdapterListener.onRewardedAdVideoCompleted();
                    MaxReward reward = getReward();
                    maxRewardedAdapterListener.onUserRewarded(reward);
                    maxRewardedAdapterListener.onRewardedAdHidden();

                }

            }

            @Override
            public void onViewShowFail(String s) {
                // The SDK's failure message is dropped, and MAX receives AD_NOT_READY for every
                // display failure reported here.
                if (maxRewardedAdapterListener != null)
                    maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            }
        });
        mRewardedAd.setRequestMode(Const.REQUEST_MODEL_ONLY_NET);
        mRewardedAd.load();
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        // Runs before show() because onFinished reads getReward when the video ends.
        configureReward( parameters );

        // canShow gates the show, and a missing or unready ad fails with AD_NOT_READY.
        if (mRewardedAd!=null && mRewardedAd.canShow())
        {
            mRewardedAd.show();
        }
        else
        {
            if (listener != null)
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    //endregion

    //region MaxSignalProvider Methods

    @Override
    public void collectSignal(final MaxAdapterSignalCollectionParameters parameters, final Activity activity, final MaxSignalCollectionListener callback)
    {
        // No signal is collected: this network does not bid, and MAX is told so
        if (callback != null)
            callback.onSignalCollectionFailed("RTB SDK does not support bidding");
    }

    //endregion

    //region MaxNativeAdAdapter Methods



    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity,
                             final MaxNativeAdAdapterListener maxNativeAdAdapterListener)
    {
        super.loadNativeAd(parameters, activity, maxNativeAdAdapterListener);
        String placementId = parameters.getThirdPartyAdPlacementId();
        parameters.getBidResponse();

        if (!isConfigured())
        {
            maxNativeAdAdapterListener.onNativeAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }

        // A new NativeAd is created on every load from the placement id alone, with no Activity or
        // context.
        mNativeAd = new NativeAd(placementId);

        mNativeAd.setListener(new NativeAd.NativeListener()
        {
            @Override
            public void onAdLoaded(NativeAd nativeAd)
            {
                // Keeps the delivered instance so that onDestroy destroys the ad MAX is showing.
                mNativeAd = nativeAd;
                String icon = nativeAd.getIconUrl();
                // Title, body, call to action and icon URL are copied into the MAX native ad. A
                // missing icon URL leaves the icon null instead of parsing null.
                MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                    .setAdFormat(MaxAdFormat.NATIVE)
                    .setTitle(nativeAd.getTitle())
                    .setBody(nativeAd.getAdBody())
                    .setCallToAction(nativeAd.getButtonTxt())
                    .setIcon(icon == null ? null : new MaxNativeAd.MaxNativeAdImage(Uri.parse(icon)));
                // The host's container becomes the ad's clickable view.
                maxNativeAdAdapterListener.onNativeAdLoaded(new MaxNativeAd(builder)
                {
                    @Override
                    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container)
                    {
                        // The whole host container is registered with the SDK, and returning true
                        // tells MAX the views are prepared.
                        nativeAd.registerViewForInteraction(container);
                        return true;
                    }
                }, null);
            }

            @Override
            public void onFailed(int i)
            {
                MaxAdapterError error = toMaxError(i);
                // Load failures go through toMaxError, as in the other formats.
                maxNativeAdAdapterListener.onNativeAdLoadFailed(error);
            }
        });
        mNativeAd.setImpressionListener(new NativeAd.NativeImpressionListener()
        {
            @Override
            public void onAdClick()
            {
                // Native clicks reach MAX through the impression listener, not the load listener.
                maxNativeAdAdapterListener.onNativeAdClicked();
            }

            @Override
            public void onAdImpression()
            {
            }

        });
       mNativeAd.setRequestMode(Const.REQUEST_MODEL_ONLY_NET);

       mNativeAd.load();
    }

    //endregion

    @Override
    public void onDestroy() {
        // Release ad resources
        log("Destroy called for adapter " + this);
        if (mBannerAdView != null) {
            // Banner and native ads are destroyed through the SDK, while the interstitial and
            // rewarded references are only cleared.
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

}
