// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.PAGStub;

public class PAGSdk {
    /**
     * Always reports success; the Pangle SDK can call fail instead.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Log.d("Stub", "Pangle PAGSdk.init app=" + config.appId);
        PAGStub.appContext = context.getApplicationContext();
        PAGStub.post("init success", callback::success);
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
