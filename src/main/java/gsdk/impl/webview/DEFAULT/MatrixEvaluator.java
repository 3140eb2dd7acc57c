/*
 * A linear interpolation of matrix values for an animator, written into the caller's array so each
 * frame allocates nothing.
 */
package gsdk.impl.webview.DEFAULT;

import android.animation.TypeEvaluator;

/** Interpolates the nine matrix values into one reused array. */
class MatrixEvaluator implements TypeEvaluator<float[]> {
    private final float[] values;

    MatrixEvaluator(float[] reuse) {
        values = reuse;
    }

    @Override
    public float[] evaluate(float fraction, float[] start, float[] end) {
        for (int i = 0; i < values.length; i++) {
            // Every call overwrites and returns the same array, so a result that must be kept has
            // to be copied. Example: fraction 0.25 from 1 to 3 gives 1.5.
            values[i] = start[i] + (end[i] - start[i]) * fraction;
        }
        return values;
    }
}
