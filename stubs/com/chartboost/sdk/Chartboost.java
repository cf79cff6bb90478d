// Stand-in for the Chartboost SDK entry point: start calls back with no error; consent is logged.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.DataUseConsent;

public final class Chartboost {
    private Chartboost() {}

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        Log.d("Stub", "Chartboost.addDataUseConsent " + consent);
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        Log.d("Stub", "Chartboost.startWithAppId " + appId);
        callback.onStartCompleted(null);
    }
}
