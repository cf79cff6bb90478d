package com.sdk.imp.uid;

/** Hears the outcome of a UID2 token request, on the main thread. */
public interface UIDLoaderListener {
    void onSuccess(UidTokenBean tokenBean);

    void onFailed(UidError error);
}
