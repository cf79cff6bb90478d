// Stand-in for an Amazon APS bid.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String slotUUID;

    DTBAdResponse(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public String getCrid() {
        return "crid-" + slotUUID;
    }

    @Override
    public String toString() {
        return "DTBAdResponse " + slotUUID;
    }
}
