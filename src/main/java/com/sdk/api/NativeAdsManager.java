/*
 * Keeps the ads from one request for a placement and hands them out one at a time as NativeAd
 * objects, first pruning ads that are unavailable or already shown, and also invalid ones when
 * onlyDownloadType is set. load() decides whether to start a request from three flags (loaded,
 * requested, hasAds) and from the last recorded failure time, which blocks new requests for an
 * hour after an empty or code-113 result. Results and failures are posted to NativeAdsListener on
 * the main thread.
 */
package com.sdk.api;

import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdExpireCache;
import com.sdk.utils.MainThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeAdsManager {

    private String placementId;

    /**
     * Set from the last result: true when ads came back or the failure code was not 113; in load()
     * it lets a new request skip the one-hour wait.
     */
    public boolean hasAds = false;

    private List<AdData> rawAds;

    /**
     * True while a request is in flight; both request callbacks clear it, and load() returns at
     * once while it is set.
     */
    private boolean loaded;

    private Object lock = new Object();

    /**
     * False only before the first load(), which checks the retry window alone; later calls first
     * look at ads already held.
     */
    private boolean requested = false;

    private boolean onlyDownloadType = false;

    private NativeAdsListener listener;
    private AdLoadRequest adRequester;

    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
    }

    public void setOnlyDownloadType(boolean onlyDownloadType) {
        this.onlyDownloadType = onlyDownloadType;
    }

    /**
     * Marker type: each instance in the list given to mergeDataList is replaced by the next
     * available ad.
     */
    public static class PlaceHolder {

    }

    public interface NativeAdsListener {
        void onAdLoaded();

        void onFailed(int errCode);
    }

    /**
     * Prunes rawAds in place as a side effect, so the list can shrink even when this returns true.
     */
    private boolean hasValidRawAds() {
        if (rawAds != null && rawAds.size() > 0) {
            removeUnavailableRawAds();
            if (onlyDownloadType)
                removeInvalidRawAds();
            return !rawAds.isEmpty();
        } else {
            return false;
        }
    }

    private void postAdLoaded() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    private void saveFailedTimeFor() {
        // The key includes placementId, so each placement keeps its own failure time.
        AdExpireCache.put(new StringBuilder("last_failed_time_").append(placementId).toString(), System.currentTimeMillis());
    }

    private NativeAd createNextAd() {
        AdData data = pollRawAd();
        if (data != null) {
            NativeAd ad = new NativeAd(placementId);
            ad.setRawAd(data);
            return ad;
        } else {
            return null;
        }
    }

    /**
     * With no stored time the default 0 makes the elapsed time the current epoch time, so the
     * first request is allowed; otherwise more than 3,600,000 ms must have passed.
     */
    private boolean isRetryAllowed() {
        long time = AdExpireCache.getLong(new StringBuilder("last_failed_time_").append(placementId).toString(), 0L);
        time = System.currentTimeMillis() - time;
        return time > 60 * 60 * 1000;
    }

    public NativeAdsManager(final String pAdSpotId) {
        placementId = pAdSpotId;
    }

    /**
     * Wraps every held ad without pruning and empties the list; returns null when nothing is held.
     */
    public List<NativeAd> getUsNativeAds() {
        if (rawAds == null || rawAds.isEmpty())
            return null;
        List<NativeAd> ads = new ArrayList<NativeAd>();
        for (int i = 0; i < rawAds.size(); i++) {
            NativeAd ad = new NativeAd(placementId);
            ad.setRawAd(rawAds.get(i));
            ads.add(ad);
        }
        rawAds.clear();
        return ads;
    }


    /**
     * Trace for a later call: with valid ads held, only onAdLoaded is posted; with none but hasAds
     * true or the window passed, a request starts; otherwise code 118 is posted.
     */
    public void load() {
        if (loaded) return;
        if (!requested) {
            if (isRetryAllowed()) {
                getAdRequester().startLoad();
                loaded = true;
            } else {
                notifyFailed(118);

            }
        } else if (hasValidRawAds()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
        } else if (hasAds || isRetryAllowed()) {
            getAdRequester().startLoad();
            loaded = true;
        } else {
            notifyFailed(118);
        }
        requested = true;
    }


    public ArrayList<Object> mergeDataList(ArrayList<Object> pData) {
        if (pData == null) {
            return null;
        }
        ArrayList<Object> mergeData = new ArrayList<Object>();
        for (Object data : pData) {
            if (data instanceof PlaceHolder) {
                NativeAd nextAd = createNextAd();
                if (nextAd != null) {
                    mergeData.add(nextAd);
                } else {
                    // The placeholder is dropped from the output, so the merged list can be
                    // shorter than the input; a load already started blocks further requests.
                    load();
                }
            } else {
                mergeData.add(data);
            }
        }
        return mergeData;
    }

    public NativeAd nextNativeAd() {
        NativeAd ad = createNextAd();
        if (ad != null) {
            return ad;
        } else {
            load();
        }
        return null;
    }

    public void preload() {
        if (!hasValidRawAds())
            load();
    }

    /**
     * Pruning and removal happen under lock, so two callers cannot take the same ad.
     */
    private AdData pollRawAd() {
        synchronized (lock) {
            removeUnavailableRawAds();
            if (onlyDownloadType)
                removeInvalidRawAds();
            if (rawAds != null && rawAds.size() > 0) {
                return rawAds.remove(0);
            }
            return null;
        }
    }

    private void removeInvalidRawAds() {
        if (rawAds != null && !rawAds.isEmpty()) {
            Iterator<AdData> ite = rawAds.iterator();
            while (ite.hasNext()) {
                final AdData data = ite.next();
                if (data.isValid())
                    continue;
                else
                    ite.remove();
            }

        }
    }

    private void removeUnavailableRawAds() {
        if (rawAds != null && !rawAds.isEmpty()) {
            Iterator<AdData> ite = rawAds.iterator();
            while (ite.hasNext()) {
                final AdData data = ite.next();
                if (!data.isAvailable() || data.isShowed()) {
                    ite.remove();
                }

            }

        }
    }

    private AdLoadRequest getAdRequester() {
        if (adRequester == null) {
            adRequester = new AdLoadRequest(placementId);
            adRequester.setLoadListener(new AdLoadRequest.AdLoadListener() {
                @Override
                public void onAdLoaded(AdListResult pAds) {
                    // Copies the result list, so pruning here does not change the request's list.
                    rawAds = new ArrayList<AdData>(pAds.getAds());
                    hasAds = rawAds.size() > 0;
                    if (!hasAds) {
                        saveFailedTimeFor();
                    }
                    if (hasValidRawAds()) {
                        notifyAdsLoaded(null);
                    } else {
                        dispatchFailed(114);
                    }
                    // Cleared only after the outcome is dispatched.
                    loaded = false;
                }

                @Override
                public void onFailed(AdListResult result) {
                    // Code 113 counts as a result with no ads and starts the one-hour wait; any
                    // other code keeps retries open.
                    if (result.getErrorCode() == 113) {
                        hasAds = false;
                        saveFailedTimeFor();
                    } else {
                        hasAds = true;
                    }
                    loaded = false;
                    dispatchFailed(result.getErrorCode());
                }

            });
        }
        return adRequester;
    }

    public void notifyAdsLoaded(final AdData pAds) {
        postAdLoaded();
    }

    public void dispatchFailed(final int pErrCode) {
        notifyFailed(pErrCode);
    }


    private void notifyFailed(final int errCode) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(errCode);
                }
            }
        });
    }


}
