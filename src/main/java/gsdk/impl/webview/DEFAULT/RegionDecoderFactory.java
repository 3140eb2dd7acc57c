/*
 * Opens a RegionDecoder from a stream. DEFAULT opens the platform decoder as not shareable, so the
 * decoder makes its own copy of the input.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {
    RegionDecoderFactory DEFAULT = in -> new RegionDecoder(BitmapRegionDecoder.newInstance(in, false));

    RegionDecoder create(InputStream in) throws IOException;
}
