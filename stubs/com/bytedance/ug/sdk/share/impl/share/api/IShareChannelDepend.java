/* Stand-in for the share SDK's IShareChannelDepend (outside code): what a channel module gives the SDK. */
package com.bytedance.ug.sdk.share.impl.share.api;

import android.content.Context;

public interface IShareChannelDepend {
    IShare getChannel(Context context);

    int getChannelIcon();

    String getChannelName();

    boolean needFiltered();

    IShareHandler getChannelHandler();

    String getPackageName();
}
