/*
 * Wraps BitmapRegionDecoder so the tile code can read the image size and decode parts of the
 * image.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

public class RegionDecoder {
    private final BitmapRegionDecoder decoder;

    public RegionDecoder(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    /**
     * The rect is in image pixels; options such as inSampleSize shrink the decoded bitmap.
     */
    Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return decoder.decodeRegion(rect, options);
    }

    void recycle() {
        // Frees the platform decoder, which cannot decode after this.
        decoder.recycle();
    }
}
