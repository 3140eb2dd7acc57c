/* Stand-in for the share SDK's ImageShareCallback (outside code): told where a shared image was stored. */
package com.bytedance.ug.sdk.share.impl.callback;

public interface ImageShareCallback {
    void onShareSuccess(String localPath);

    void onShareFailed();
}
