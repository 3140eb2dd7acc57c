package com.bytedance.ttgame.module.share.api;

import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The share service's API. */
public interface IShareService extends IModuleApi {
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);
}
