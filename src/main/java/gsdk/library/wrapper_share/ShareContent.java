/*
 * Holds a share's inputs in final fields set once by the constructor: a channel picks its method
 * by type and reads the rest, and the status notifier reports to the listener.
 */
package gsdk.library.wrapper_share;

import android.graphics.Bitmap;

/**
 * The content of one share: its type ("text", "link", "image", "text_image" or another), what it
 * shares, and who is told its status.
 */
public class ShareContent {
    public interface StatusListener {
        void onStatus(int code);
    }

    private final String type;
    private final String text;
    private final String targetUrl;
    private final String imageUrl;
    private final Bitmap image;
    private final StatusListener listener;

    /**
     * No argument is checked here, so any getter may return null.
     */
    public ShareContent(String type, String text, String targetUrl, String imageUrl, Bitmap image, StatusListener listener) {
        this.type = type;
        this.text = text;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.image = image;
        this.listener = listener;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Package-private, so only code in this package, such as the status notifier, reaches the
     * listener.
     */
    StatusListener getListener() {
        return listener;
    }
}
