// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public void setUserPrivateInfoType(Context context, String key, int value) {
        Log.d("Stub", "Mintegral setUserPrivateInfoType " + key + "=" + value);
    }

    public void setConsentStatus(Context context, int status) {
        Log.d("Stub", "Mintegral setConsentStatus " + status);
    }

    public void setDoNotTrackStatus(Context context, boolean status) {
        Log.d("Stub", "Mintegral setDoNotTrackStatus " + status);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Reports success on the main thread without contacting any server, so onInitFail is never
     * called here, unlike in the real SDK.
     */
    public void init(Map<String, String> config, Application application, SDKInitStatusListener listener) {
        Log.d("Stub", "Mintegral init " + config);
        MBStub.post("onInitSuccess", listener::onInitSuccess);
    }

    public void init(Map<String, String> config, Context context) {
        Log.d("Stub", "Mintegral init " + config);
    }
}
