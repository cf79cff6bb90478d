// Stand-in for Google UMP's UserMessagingPlatform: one consent state per process, forms shown at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final ConsentInformation INFO = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    /** Loads a form while consent is REQUIRED; otherwise fails with "no form required". */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        Log.d("Stub", "UMP loadConsentForm status=" + INFO.getConsentStatus());
        if (INFO.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) success.onConsentFormLoadSuccess(new ConsentForm(INFO));
        else failure.onConsentFormLoadFailure(new FormError(3, "no form required"));
    }

    /** Shows the form when consent is REQUIRED (the user agrees), then calls back. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.d("Stub", "UMP loadAndShowConsentFormIfRequired status=" + INFO.getConsentStatus());
        if (INFO.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) new ConsentForm(INFO).show(activity, listener);
        else listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.d("Stub", "UMP showPrivacyOptionsForm");
        listener.onConsentFormDismissed(null);
    }
}
