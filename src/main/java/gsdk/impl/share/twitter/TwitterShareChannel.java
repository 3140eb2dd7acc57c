/*
 * Shares text, links and images to Twitter through TweetComposer, which opens a compose screen.
 * The constructor initializes the Twitter SDK with the key and secret from ShareConfigManager, and
 * a static flag makes later instances skip this step. Each share method checks its ShareContent;
 * on a missing piece it sets errorCode and returns false, and otherwise it notifies status 10000
 * and opens the composer. Image flows use a cached copy of a URL image, download it
 * asynchronously, or save a local image to a file, and then pass a file Uri. Image,
 * text-with-image and other-content shares require the Twitter app to be installed.
 */
package gsdk.impl.share.twitter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.impl.twitter.R;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareCallback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import gsdk.library.wrapper_share.ShareContent;
import gsdk.library.wrapper_share.BaseShareChannel;
import gsdk.library.wrapper_share.FileUriHelper;
import gsdk.library.wrapper_share.ImageCacheUtils;
import gsdk.library.wrapper_share.ShareConfigManager;
import gsdk.library.wrapper_share.ShareImageHelper;
import gsdk.library.wrapper_share.ShareStatusNotifier;
import gsdk.library.wrapper_share.ShareToastUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareChannel extends BaseShareChannel {
    /**
     *TwitterSDK初始化标志位
     */
    private static volatile boolean sdkInitialized = false;

    public TwitterShareChannel(Context context) {
        super(context);
        if (!sdkInitialized) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(ShareConfigManager.getInstance().getTwitterKey(),ShareConfigManager.getInstance().getTwitterSecret());
            TwitterConfig config = new TwitterConfig.Builder(mContext.getApplicationContext())
                    .twitterAuthConfig(authConfig)
                    .build();
            Twitter.initialize(config);
            sdkInitialized = true;
        }
    }

    @Override
    public boolean canShare(ShareContent info) {
        // Always accepts; the checks for each content type happen inside the share methods.
        return true;
    }
    @Override
    public String getPackageName(){
        return TwitterChannelDepend.PACKAGE_NAME;
    }


    /**
     * for text with link share
     */
    @Override
    protected boolean shareLink(final ShareContent info){
        // The URL is checked before the text, so content missing both gives 10022. Link sharing
        // does not require the Twitter app to be installed.
        if(TextUtils.isEmpty(info.getTargetUrl())){
            errorCode = 10022;
            return false;
        }
        if(TextUtils.isEmpty(info.getText())){
            errorCode = 10021;
            return false;
        }
        try {
            // Success is notified only after the composer opens without a URL parse error.
            new TweetComposer.Builder(mContext)
                    .text(info.getText())
                    .url(new URL(info.getTargetUrl()))
                    .show();
        } catch (MalformedURLException mue) {
            // A malformed URL is reported as an unusable target URL.
            mue.printStackTrace();
            errorCode = 10022;
            return false;
        }
        ShareStatusNotifier.notifyStatus(10000, info);
        return true;
    }

    /**
     * for text with image share
     * 使用本地图片时，直接分享本地图片
     */
    @Override
    protected boolean shareTextWithImage(final ShareContent info) {
        // The install check comes first, so a missing app gives 10011 and a toast even when the
        // content is also empty.
        if (!isInstalled()) {
            errorCode = 10011;
            ShareToastUtils.showToast(mContext,208, R.drawable.share_sdk_close_popup_textpage,R.string.share_sdk_toast_twitter_not_install);
            return false;
        }
        if (TextUtils.isEmpty(info.getText())) {
            errorCode = 10031;
            return false;
        }
        // Either an image URL or a local image is required; when both are present, the URL branch
        // is used.
        if (TextUtils.isEmpty(info.getImageUrl()) && info.getImage() == null) {
            errorCode = 10033;
            return false;
        }
        final ShareImageHelper helper = new ShareImageHelper();
        //网络图片
        if(!TextUtils.isEmpty(info.getImageUrl())){
            //图片缓存
            if(helper.isImageCached(info.getImageUrl())){
                ShareStatusNotifier.notifyStatus(10000, info);
                composeTextWithImage(info.getText(),ImageCacheUtils.getCachedImageUri(this.mContext,info.getImageUrl(),false));
            }else{
                // The download runs asynchronously and the method returns true at once; the real
                // outcome arrives as status 10000 or 10034 from the callback.
                helper.downloadImage(info, new ImageShareCallback() {
                    @Override
                    public void onShareSuccess(String s) {
                        ShareStatusNotifier.notifyStatus(10000, info);
                        composeTextWithImage(info.getText(),FileUriHelper.getFileUri(s));
                    }
                    @Override
                    public void onShareFailed() {
                        ShareStatusNotifier.notifyStatus(10034, info);
                    }
                },false);
            }
            return true;
        }else if(info.getImage()!= null){
            //本地图片,
            String s= helper.saveImage(info.getImage());
            // An empty saved path falls through to false.
            if(!TextUtils.isEmpty(s)){
                ShareStatusNotifier.notifyStatus(10000, info);
                composeTextWithImage(info.getText(),FileUriHelper.getFileUri(s));
                return true;
            }
        }
        return false;
    }

    /**
     * Image share
     */
    @Override
    protected boolean shareImage(final ShareContent info){
        // Same flow as the text-with-image share, but it composes an image with no text, and a
        // failed download reports status 10055.
        if (!isInstalled()) {
            errorCode = 10011;
            ShareToastUtils.showToast(mContext,208, R.drawable.share_sdk_close_popup_textpage,R.string.share_sdk_toast_twitter_not_install);
            return false;
        }
        if (TextUtils.isEmpty(info.getImageUrl()) && info.getImage() == null) {
            errorCode = 10033;
            return false;
        }
        final ShareImageHelper helper = new ShareImageHelper();
        if(!TextUtils.isEmpty(info.getImageUrl())){
            if(helper.isImageCached(info.getImageUrl())){
                ShareStatusNotifier.notifyStatus(10000, info);
                composeImage(ImageCacheUtils.getCachedImageUri(this.mContext,info.getImageUrl(),false));
            }else {
                // As in the text-with-image share, true is returned before the download finishes;
                // the outcome is reported only through status 10000 or 10055.
                helper.downloadImage(info, new ImageShareCallback() {
                    @Override
                    public void onShareSuccess(String s) {
                        ShareStatusNotifier.notifyStatus(10000, info);
                        composeImage(FileUriHelper.getFileUri(s));
                    }

                    @Override
                    public void onShareFailed() {
                        ShareStatusNotifier.notifyStatus(10055, info);
                    }
                },false);
            }
            return true;
        }else if(info.getImage() !=null){
            String path = helper.saveImage(info.getImage());
            if(!TextUtils.isEmpty(path)){
                ShareStatusNotifier.notifyStatus(10000, info);
                composeImage(FileUriHelper.getFileUri(path));
                return true;
            }
        }
        return false;
    }






    /**
     * for text with image
     */
    private void composeTextWithImage(String content, Uri uri){
        new TweetComposer.Builder(mContext)
                .text(content)
                .image(uri)
                .show();
    }

    /**
     * for Image Only
     */
    private void composeImage(Uri uri){
        new TweetComposer.Builder(mContext)
                .image(uri)
                .show();
    }

    /**
     * for text share
     */
    @Override
    protected boolean shareText(final ShareContent info) {
        // An empty text gives 10041. Plain text sharing does not check whether the app is
        // installed, and success is notified before the composer opens.
        if (TextUtils.isEmpty(info.getText())) {
            errorCode = 10041;
            return false;
        }
        ShareStatusNotifier.notifyStatus(10000, info);
        new TweetComposer.Builder(mContext)
                .text(info.getText())
                .show();
        return true;
    }


    @Override
    protected boolean shareOtherContent(final ShareContent info){
        // Requires the Twitter app and then defers to the base class handling.
        if(!isInstalled()) {
            errorCode = 10011;
            ShareToastUtils.showToast(mContext,208, R.drawable.share_sdk_close_popup_textpage,R.string.share_sdk_toast_twitter_not_install);
            return false;
        }
        return super.shareOtherContent(info);
    }



}
