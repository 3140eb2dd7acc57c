/*
 * Describes the Twitter share channel to the share framework: it supplies the icon, localized name
 * and app package, and creates a new TwitterShareChannel on each getChannel call. needFiltered
 * asks for the channel to be hidden when the Twitter app is not installed, and no custom handler
 * is provided.
 */
package gsdk.impl.share.twitter;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.twitter.R;
import com.bytedance.ug.sdk.share.impl.share.api.IShare;
import com.bytedance.ug.sdk.share.impl.share.api.IShareChannelDepend;
import com.bytedance.ug.sdk.share.impl.share.api.IShareHandler;

import gsdk.library.wrapper_share.AppUtils;

public class TwitterChannelDepend implements IShareChannelDepend {
    /**
     * Used only to resolve the channel name; getChannel uses the context it is passed instead.
     */
    private Context mContext;
    public static final String PACKAGE_NAME = "com.twitter.android";

    public TwitterChannelDepend(Context context) {
        mContext = context;
    }

    @Override
    public IShare getChannel(Context context) {
        return new TwitterShareChannel(context);
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_twitter;
    }
    @Override
    public String getChannelName() {
        return mContext.getString(R.string.share_sdk_action_twitter_share);
    }

    @Override
    public boolean needFiltered() {
        // True, meaning filter out the channel, when the package is not installed.
        return !AppUtils.isAppInstalled(PACKAGE_NAME);
    }

    @Override
    public IShareHandler getChannelHandler() {
        return null;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
