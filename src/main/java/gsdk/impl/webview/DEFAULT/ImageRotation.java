/*
 * The four quarter turns of the image, each with its angle in degrees for Matrix.setRotate.
 */
package gsdk.impl.webview.DEFAULT;

public enum ImageRotation {
    ROTATE_NORMAL(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

    final int degrees;

    ImageRotation(int degrees) {
        this.degrees = degrees;
    }
}
