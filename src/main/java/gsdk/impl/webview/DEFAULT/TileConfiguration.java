package gsdk.impl.webview.DEFAULT;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

/** Where the image sits in the view: the default, smallest and largest matrices for a rotation. */
public interface TileConfiguration {
    void setTileList(List<DrawableWrapper<?>> tiles);

    void setBaseRect(RectF viewRect, RectF imageRect);

    Matrix getDefaultMatrix(ImageRotation rotation);

    Matrix getMiniMatrix(ImageRotation rotation);

    Matrix getMaxMatrix(ImageRotation rotation);
}
