/*
 * The settings an animateToRect reads: a duration and interpolator for each of its matrix, rect,
 * set, alpha and mask parts, whether the mask is animated, and a path for the centre.
 */
package gsdk.impl.webview.DEFAULT;

import android.animation.TimeInterpolator;
import android.graphics.Path;

/** Durations, interpolators and the centre's path of an animateToRect. */
public interface AnimationOptions {
    /**
     * The default path moves to the start point and draws one straight segment to the end, so the
     * centre travels in a line.
     */
    PathProvider DEFAULT_PATH_PROVIDER = (startX, startY, endX, endY) -> {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    };

    long getMatrixDuration();

    TimeInterpolator getMatrixInterpolator();

    PathProvider getMatrixPath();

    long getRectDuration();

    TimeInterpolator getRectInterpolator();

    long getSetDuration();

    TimeInterpolator getSetInterpolator();

    long getAlphaDuration();

    TimeInterpolator getAlphaInterpolator();

    boolean isAnimateMask();

    long getMaskDuration();

    TimeInterpolator getMaskInterpolator();
}
