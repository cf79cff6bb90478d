// Stand-in for Google UMP's ConsentInformation: an update makes consent REQUIRED until a form is shown.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int status = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Every update marks consent required, whatever the region, and succeeds at once; the
        // failure listener is never called here, unlike the real call.
        if (status != ConsentStatus.OBTAINED) status = ConsentStatus.REQUIRED;
        Log.d("Stub", "UMP requestConsentInfoUpdate underAge=" + params.isTagForUnderAgeOfConsent() + " status=" + status);
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return status;
    }

    void setConsentStatus(int status) {
        this.status = status;
    }

    public void reset() {
        Log.d("Stub", "UMP reset");
        status = ConsentStatus.UNKNOWN;
    }
}
