// Stand-in for the Bigo Ads SDK entry point.
package sg.bigo.ads;

import android.content.Context;
import adstubs.StubAd;
import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    static Context context;

    /**
     * Calls back without any setup, unlike the real SDK.
     */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        StubAd.log("Bigo", "initialize " + config);
        BigoAdSdk.context = context.getApplicationContext();
        StubAd.post(listener::onInitialized);
    }
}
