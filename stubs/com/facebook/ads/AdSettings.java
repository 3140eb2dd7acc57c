/* Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): its data-processing settings. */
package com.facebook.ads;

public class AdSettings {
    public static String[] options = {};
    public static int country;
    public static int state;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        AdSettings.options = options;
        AdSettings.country = country;
        AdSettings.state = state;
    }
}
