package gsdk.impl.webview.DEFAULT;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/** The matrix that shows imageRect in target. */
public interface RectMapper {
    Matrix map(RectF imageRect, Rect target);
}
