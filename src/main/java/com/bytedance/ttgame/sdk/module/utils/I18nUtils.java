package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.rocketapi.Rocket;

public final class I18nUtils {
    private I18nUtils() {
    }

    /** True when the SDK's settings place its servers in America ("va"); otherwise Singapore. */
    public static boolean isAmerica() {
        SdkConfig config = Rocket.getInstance().getSdkConfig();
        return config != null && "va".equals(config.getServerRegion());
    }
}
