package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import gsdk.library.wrapper_share.ShareContent;

/** The share service's API. */
public interface IShareService extends IModuleApi {
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);

    /** Shares the content on the named channel; its status goes to the content's listener. */
    void share(Activity activity, String channel, ShareContent content);
}
