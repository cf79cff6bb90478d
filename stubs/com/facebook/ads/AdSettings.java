// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        Log.d("Stub", "FAN AdSettings.setDataProcessingOptions " + options.length);
    }

    public static void turnOnSDKDebugger(Context context) {
        Log.d("Stub", "FAN AdSettings.turnOnSDKDebugger");
    }
}
