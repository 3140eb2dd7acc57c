package gsdk.impl.webview.DEFAULT;

import android.graphics.Matrix;

final class ScaleUtil {
    /** The scale of a matrix made of scale, rotation and translation. */
    static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
