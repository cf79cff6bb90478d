// Stand-in for the AppLovin SDK settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private String userIdentifier;

    /**
     * Ignored here; the SDK logs verbosely.
     */
    public void setVerboseLogging(boolean verbose) {
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
