// Stand-in for the base class of MAX custom adapters: logging, the application context and the
// reward that the server parameters "amount" and "currency" configure.
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.impl.sdk.StubSupport;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk sdk;
    private MaxReward reward;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected void log(String message) {
        StubSupport.log(getClass().getSimpleName() + ": " + message);
    }

    protected Context getApplicationContext() {
        return sdk.getApplicationContext();
    }

    protected void configureReward(MaxAdapterResponseParameters parameters) {
        Bundle server = parameters.getServerParameters();
        reward = server == null || !server.containsKey("amount") ? null
                : MaxReward.create(Integer.parseInt(server.getString("amount")), server.getString("currency", ""));
    }

    protected MaxReward getReward() {
        return reward != null ? reward : MaxReward.create(0, "");
    }

    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity,
                             MaxNativeAdAdapterListener listener) {
    }
}
