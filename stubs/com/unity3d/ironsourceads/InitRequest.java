// Stand-in for the IronSource SDK init request.
package com.unity3d.ironsourceads;

import java.util.List;

public class InitRequest {
    private final String appKey;
    private final List<IronSourceAds.AdFormat> legacyAdFormats;

    private InitRequest(String appKey, List<IronSourceAds.AdFormat> legacyAdFormats) {
        this.appKey = appKey;
        this.legacyAdFormats = legacyAdFormats;
    }

    String getAppKey() {
        return appKey;
    }

    List<IronSourceAds.AdFormat> getLegacyAdFormats() {
        return legacyAdFormats;
    }

    public static class Builder {
        private final String appKey;
        private List<IronSourceAds.AdFormat> formats;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<IronSourceAds.AdFormat> formats) {
            this.formats = formats;
            return this;
        }

        public InitRequest build() {
            return new InitRequest(appKey, formats);
        }
    }
}
