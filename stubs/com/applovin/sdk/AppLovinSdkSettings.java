/* Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): settings. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean enabled) {
    }
}
