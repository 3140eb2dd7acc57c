/*
 * Stand-in for the Twitter SDK's TweetComposer (outside code): opens the Twitter app's share
 * activity (ACTION_SEND) when one is installed, else the web intent in the browser.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Null or repeated text is stored without a check, unlike the Twitter SDK's Builder, which
         * throws for either; url and image do likewise, and the constructor accepts a null
         * context, which the SDK rejects.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public void show() {
            Intent intent = appIntent();
            context.startActivity(intent == null ? webIntent() : intent);
        }

        private Intent appIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder status = new StringBuilder(text == null ? "" : text);
            if (url != null) {
                status.append(status.length() == 0 ? "" : " ").append(url);
            }
            intent.putExtra(Intent.EXTRA_TEXT, status.toString());
            intent.setType("text/plain");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                    return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            return null;
        }

        private Intent webIntent() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text == null ? "" : text);
            if (url != null) {
                uri.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }
    }
}
