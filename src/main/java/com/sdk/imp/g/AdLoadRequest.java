package com.sdk.imp.g;

import android.net.Uri;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.uid.UidHelper;
import com.sdk.utils.HttpClient;
import com.sdk.utils.MainThread;
import com.sdk.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One ad request for a placement: GET <base>/ad with posid, num, mode, preload, the extra
 * parameters and the SDK's flags; the answer is {"code":0,"ads":[AdData JSON...]}. Preloaded ads
 * are also kept in a cache per placement, which mode MIX takes from first and mode ONLY_CACHE
 * alone. The result reaches the listener on the main thread. Error codes: 104 the server could not
 * be reached or answered an error, 105 the answer is not JSON, 113 nothing cached in mode
 * ONLY_CACHE, otherwise the server's code.
 */
public class AdLoadRequest {
    public interface AdLoadListener {
        void onAdLoaded(AdListResult result);

        void onFailed(AdListResult result);
    }

    private static final Map<String, List<AdData>> CACHE = new HashMap<>();

    private final String posId;
    private AdLoadListener listener;
    private int adNum;
    private int requestMode = Const.REQUEST_MODEL_MIX;
    private boolean preload;
    private final Map<String, String> extraParameters = new HashMap<>();

    public AdLoadRequest(String posId) {
        this.posId = posId;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** Ads wanted; 0 asks for all the server has for the placement. */
    public void setAdNum(int num) {
        adNum = num;
    }

    public void setMaxAdCount(int num) {
        setAdNum(num);
    }

    public void setRequestMode(int mode) {
        requestMode = mode;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setExtraParameters(Map<String, String> params) {
        extraParameters.putAll(params);
    }

    public void startLoad() {
        load();
    }

    public void load() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request());
            }
        });
    }

    private AdListResult request() {
        if (requestMode != Const.REQUEST_MODEL_ONLY_NET) {
            List<AdData> cached = takeCached();
            if (!cached.isEmpty() || requestMode == Const.REQUEST_MODEL_ONLY_CACHE) {
                return new AdListResult(cached, cached.isEmpty() ? 113 : 0);
            }
        }
        Uri.Builder url = Uri.parse(AdSdk.getBaseUrl() + "/ad").buildUpon()
                .appendQueryParameter("v", Const.VERSION)
                .appendQueryParameter("posid", posId)
                .appendQueryParameter("num", String.valueOf(adNum))
                .appendQueryParameter("mode", String.valueOf(requestMode))
                .appendQueryParameter("preload", preload ? "1" : "0")
                .appendQueryParameter("uid2", UidHelper.getInstance().getUid2ADX());
        for (Map.Entry<String, String> param : extraParameters.entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        HttpClient.HttpResponse response = HttpClient.request(AdSdk.appendFlags(url).build().toString(), null);
        if (response.statusCode != 200) {
            return new AdListResult(null, 104);
        }
        try {
            JSONObject answer = new JSONObject(response.body);
            List<AdData> ads = new ArrayList<>();
            JSONArray array = answer.optJSONArray("ads");
            for (int i = 0; array != null && i < array.length(); i++) {
                ads.add(AdData.fromJson(array.getJSONObject(i)));
            }
            if (preload) {
                synchronized (CACHE) {
                    cache().addAll(ads);
                }
            }
            return new AdListResult(ads, answer.optInt("code"));
        } catch (Exception e) {
            return new AdListResult(null, 105);
        }
    }

    private List<AdData> cache() {
        List<AdData> list = CACHE.get(posId);
        if (list == null) {
            list = new ArrayList<>();
            CACHE.put(posId, list);
        }
        return list;
    }

    /** Removes and returns up to adNum unexpired, unshown cached ads. */
    private List<AdData> takeCached() {
        List<AdData> taken = new ArrayList<>();
        synchronized (CACHE) {
            Iterator<AdData> it = cache().iterator();
            while (it.hasNext()) {
                AdData ad = it.next();
                if (ad.isReady() && (adNum <= 0 || taken.size() < adNum)) {
                    taken.add(ad);
                }
                if (!ad.isReady() || taken.contains(ad)) {
                    it.remove();
                }
            }
        }
        return taken;
    }

    private void deliver(final AdListResult result) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result.getErrorCode() == 0) {
                    listener.onAdLoaded(result);
                } else {
                    listener.onFailed(result);
                }
            }
        });
    }
}
