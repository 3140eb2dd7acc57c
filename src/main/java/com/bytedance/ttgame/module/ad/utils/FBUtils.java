package com.bytedance.ttgame.module.ad.utils;

import com.facebook.ads.AdSettings;

/** Reached by reflection from AdService when the facebook ad implementation is bundled. */
public final class FBUtils {
    private FBUtils() {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        AdSettings.setDataProcessingOptions(options, country, state);
    }
}
