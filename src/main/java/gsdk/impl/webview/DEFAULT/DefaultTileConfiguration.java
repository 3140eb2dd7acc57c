/*
 * Works out where a rotated image sits in the view, using the view and image rects from
 * setBaseRect; both rects start as all zeros. The default matrix turns the image about its own
 * center, then fits the turned bounds centered inside the view. The smallest matrix is the same as
 * the default. The largest matrix is the default zoomed about the view center by a factor of at
 * least 2, or by more when a tile needs it.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Fit-center by default and at the smallest; the largest shows the sharpest tile pixel for pixel,
 * and at least twice the default.
 */
public class DefaultTileConfiguration implements TileConfiguration {
    private List<DrawableWrapper<?>> tiles = new ArrayList<>();
    private RectF viewRect = new RectF();
    private RectF imageRect = new RectF();

    @Override
    public void setTileList(List<DrawableWrapper<?>> tiles) {
        // Keeps the caller's list itself, not a copy, so tiles added to it later count in
        // getMaxMatrix.
        this.tiles = tiles;
    }

    @Override
    public void setBaseRect(RectF viewRect, RectF imageRect) {
        // Copies are kept, so later changes to the caller's rects do not move the matrices.
        this.viewRect = new RectF(viewRect);
        this.imageRect = new RectF(imageRect);
    }

    @Override
    public Matrix getDefaultMatrix(ImageRotation rotation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation.degrees, imageRect.centerX(), imageRect.centerY());
        RectF rotated = new RectF();
        // Mapping the image rect gives its turned bounds; at 90 degrees a 200x100 image becomes
        // 100x200.
        matrix.mapRect(rotated, imageRect);
        Matrix fit = new Matrix();
        fit.setRectToRect(rotated, viewRect, Matrix.ScaleToFit.CENTER);
        matrix.postConcat(fit);
        return matrix;
    }

    @Override
    public Matrix getMiniMatrix(ImageRotation rotation) {
        return getDefaultMatrix(rotation);
    }

    @Override
    public Matrix getMaxMatrix(ImageRotation rotation) {
        Matrix matrix = getDefaultMatrix(rotation);
        float factor = 2;
        for (DrawableWrapper<?> tile : tiles) {
            float scale = tile.getScale();
            if (scale > 0) {
                // Tiles with no size give -1 and are skipped. Example: a tile 1000 units wide with
                // 4000 pixels has scale 0.25, and with a default scale of 0.5 the factor is 1 /
                // 0.25 / 0.5 = 8.
                factor = Math.max(factor, 1 / scale / ScaleUtil.getScale(matrix));
            }
        }
        matrix.postScale(factor, factor, viewRect.centerX(), viewRect.centerY());
        return matrix;
    }
}
