// Stand-in for the Facebook core SDK's app events: every call logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static String userId;

    private static void log(String msg) {
        Log.d("Stub", "AppEventsLogger " + msg);
    }

    public static void activateApp(Application application) {
        log("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        userId = id;
        log("setUserID " + id);
    }

    /**
     * Events only go to the log here, where the real logger sends them to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        log("logEvent " + eventName + " " + parameters + " user=" + userId);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log("logEvent " + eventName + " valueToSum=" + valueToSum + " " + parameters + " user=" + userId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log("logPurchase " + purchaseAmount + " " + currency + " " + parameters + " user=" + userId);
    }
}
