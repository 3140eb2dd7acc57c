package com.bytedance.ttgame.rocketapi;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's entry for what the host activity hands on. */
public interface IRocketApi extends IModuleApi {
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
