/* Stand-in for the share SDK's IShareHandler (outside code): a channel's handler of activity results. */
package com.bytedance.ug.sdk.share.impl.share.api;

import android.content.Intent;

public interface IShareHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
