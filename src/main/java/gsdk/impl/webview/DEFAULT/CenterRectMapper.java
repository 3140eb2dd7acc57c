/*
 * Builds the matrix that scales an image rect about its centre so that it covers a target rect.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/** Centre-crop: the image covers the target, centred on it. */
public class CenterRectMapper implements RectMapper {
    public static final CenterRectMapper INSTANCE = new CenterRectMapper();

    @Override
    public Matrix map(RectF imageRect, Rect target) {
        // The larger ratio makes the image cover the target: a 200×100 image into a 100×100 target
        // takes max(0.5, 1) = 1, so 100 px of its width fall outside.
        float scale = Math.max(target.width() / imageRect.width(), target.height() / imageRect.height());
        Matrix matrix = new Matrix();
        // The order matters: move the centre to the origin, scale, then move it to the target's
        // centre.
        matrix.setTranslate(-imageRect.centerX(), -imageRect.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(target.exactCenterX(), target.exactCenterY());
        return matrix;
    }
}
