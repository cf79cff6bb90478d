// Stand-in for the Facebook core SDK's deferred app links: answers the link that the ad click left, or null.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {
    /** Stands for the deferred link that Facebook's server holds for this install (null: none). */
    public static volatile String deferredLink;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        String link = deferredLink;
        Log.d("Stub", "AppLinkData.fetchDeferredAppLinkData -> " + link);
        handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
