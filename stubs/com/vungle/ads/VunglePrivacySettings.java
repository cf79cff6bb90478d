// Stand-in for the Vungle SDK privacy settings: logs what it is given.
package com.vungle.ads;

import android.util.Log;

public final class VunglePrivacySettings {
    private VunglePrivacySettings() {}

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        Log.d("Stub", "VunglePrivacySettings.setGDPRStatus " + optIn);
    }

    public static void setCCPAStatus(boolean optIn) {
        Log.d("Stub", "VunglePrivacySettings.setCCPAStatus " + optIn);
    }
}
