// Stand-in support shared by the InMobi, PubMatic, Bigo, AnyThink and Algorix stand-ins: the log tag,
// the main-thread callbacks and the fill and price rules written in stubs/README.md.
package adstubs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StubAd {
    private StubAd() {
    }

    public static void log(String sdk, String message) {
        Log.d("Stub", sdk + " " + message);
    }

    /** SDK callbacks arrive later on the main thread, as the real SDKs send them. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static boolean noFill(String unitId) {
        return unitId != null && unitId.contains("nofill");
    }

    /** The price is the number after the last '@' in the unit id; 1.0 without one. */
    public static double price(String unitId) {
        int at = unitId == null ? -1 : unitId.lastIndexOf('@');
        if (at < 0) return 1.0;
        try {
            return Double.parseDouble(unitId.substring(at + 1));
        } catch (NumberFormatException e) {
            return 1.0;
        }
    }
}
