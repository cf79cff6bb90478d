// Stand-in for the AppLovin SDK configuration handed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
