package gsdk.library.wrapper_share;

import android.content.Context;

import com.bytedance.ug.sdk.share.impl.share.api.IShare;

/** A share channel: share() picks the method by the content's type and reports a failure's errorCode. */
public abstract class BaseShareChannel implements IShare {
    protected Context mContext;
    /** Sent when a share fails and the channel set no more specific code. */
    protected int errorCode = 10001;

    public BaseShareChannel(Context context) {
        mContext = context;
    }

    public abstract boolean canShare(ShareContent info);

    public abstract String getPackageName();

    protected boolean isInstalled() {
        return AppUtils.isAppInstalled(getPackageName());
    }

    public boolean share(ShareContent info) {
        boolean started = canShare(info) && dispatch(info);
        if (!started) {
            ShareStatusNotifier.notifyStatus(errorCode, info);
        }
        return started;
    }

    private boolean dispatch(ShareContent info) {
        switch (String.valueOf(info.getType())) {
            case "text":
                return shareText(info);
            case "link":
                return shareLink(info);
            case "image":
                return shareImage(info);
            case "text_image":
                return shareTextWithImage(info);
            default:
                return shareOtherContent(info);
        }
    }

    protected abstract boolean shareLink(ShareContent info);

    protected abstract boolean shareTextWithImage(ShareContent info);

    protected abstract boolean shareImage(ShareContent info);

    protected abstract boolean shareText(ShareContent info);

    /** No content type beyond the four is shared by a channel that does not handle it. */
    protected boolean shareOtherContent(ShareContent info) {
        return false;
    }
}
