// Stand-in for the Fyber (Inneractive) SDK impression data.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    private final String creativeId;

    ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
