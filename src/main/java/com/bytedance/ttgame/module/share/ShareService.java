/*
 * Maps channel names to share-channel dependencies, which init fills with a Twitter entry, and
 * routes each share to the named channel's share call. Activity results are offered to every
 * registered channel that has a handler, in registration order.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ug.sdk.share.impl.share.api.IShareChannelDepend;
import com.bytedance.ug.sdk.share.impl.share.api.IShareHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import gsdk.impl.share.twitter.TwitterChannelDepend;
import gsdk.library.wrapper_share.ShareContent;
import gsdk.library.wrapper_share.BaseShareChannel;

/** The share channels by name, registered at start; a share goes to its channel. */
public class ShareService implements IShareService {
    /**
     * Insertion-ordered; registering an existing name replaces its entry.
     */
    private final Map<String, IShareChannelDepend> channels = new LinkedHashMap<>();

    void init(Context context) {
        registerChannel("twitter", new TwitterChannelDepend(context));
    }

    void registerChannel(String name, IShareChannelDepend depend) {
        channels.put(name, depend);
    }

    @Override
    public void share(Activity activity, String channel, ShareContent content) {
        IShareChannelDepend depend = channels.get(channel);
        // An unknown channel name throws here; the channel object must also be a BaseShareChannel,
        // or the cast throws.
        if (depend == null) {
            throw new IllegalArgumentException("no share channel " + channel);
        }
        ((BaseShareChannel) depend.getChannel(activity)).share(content);
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no filtering by request code, so each handler receives every result.
        for (IShareChannelDepend depend : channels.values()) {
            IShareHandler handler = depend.getChannelHandler();
            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
