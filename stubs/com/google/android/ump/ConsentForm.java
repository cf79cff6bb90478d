// Stand-in for Google UMP's ConsentForm: showing it records consent as OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation info;

    ConsentForm(ConsentInformation info) {
        this.info = info;
    }

    /**
     * Grants consent at once, with no UI or user choice.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.d("Stub", "UMP consent form shown, consent obtained");
        info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
