package gsdk.impl.webview.DEFAULT;

/** How a drawable tile covers the image rect; NONE stretches it over the rect. */
public enum ImageFillMode {
    NONE
}
