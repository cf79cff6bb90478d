// Stand-in for the AppLovin zone banner display error codes.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
