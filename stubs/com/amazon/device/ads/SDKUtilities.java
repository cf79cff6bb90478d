// Stand-in for the Amazon APS bid utilities.
package com.amazon.device.ads;

public final class SDKUtilities {
    /** The bid's price point: the slot id's text after its last '_'. */
    public static String getPricePoint(DTBAdResponse response) {
        return response.slotUUID.substring(response.slotUUID.lastIndexOf('_') + 1);
    }

    /** What a creative is fetched with. */
    public static String getBidInfo(DTBAdResponse response) {
        return "bid:" + response.slotUUID;
    }
}
