/* Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the privacy flags, kept in its own preferences. */
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean("consent", false);
    }

    public static void setHasUserConsent(boolean value, Context context) {
        prefs(context).edit().putBoolean("consent", value).apply();
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        prefs(context).edit().putBoolean("age_restricted", value).apply();
    }

    public static void setDoNotSell(boolean value, Context context) {
        prefs(context).edit().putBoolean("do_not_sell", value).apply();
    }
}
