// Stand-in for the Facebook core SDK's entry class; the plug-in only checks that it is present.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }
}
