package gsdk.impl.webview.DEFAULT;

import java.io.InputStream;

/** A source of the image that can be opened again and again; null when it cannot be opened. */
public interface ImageSource {
    InputStream openStream();

    void close();
}
