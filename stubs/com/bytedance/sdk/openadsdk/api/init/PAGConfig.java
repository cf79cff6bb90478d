// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This setter and the next three ignore their argument; the Pangle SDK applies each
         * setting.
         */
        public Builder debugLog(boolean debug) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
