// Stand-in for the AppLovin SDK: one instance, initialised at once, no network.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.StubSupport;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;
    private Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks the SDK initialized at once and calls back on the main thread with an empty
     * configuration; nothing is fetched, unlike the SDK.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        StubSupport.log("initialize key=" + config.getSdkKey() + " provider=" + config.getMediationProvider()
                + " adUnits=" + config.getAdUnitIds() + " user=" + settings.getUserIdentifier());
        initialized = true;
        StubSupport.post(() -> {
            StubSupport.log("onSdkInitialized");
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }
}
