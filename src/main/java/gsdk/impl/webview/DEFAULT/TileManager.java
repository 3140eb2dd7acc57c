/*
 * Keeps the image's tiles and draws them through the current image-to-view matrix. Drawing first
 * clips to the visible part of the view, then applies the matrix. When a mapping is set, it then
 * clips again to an inset of the image rect. Tiles whose drawable is null stay in the list but are
 * left out when drawables are listed or drawn. recycle lets each tile release its resources, then
 * empties both the list and the mapping.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** The tiles of the image, drawn in the order added, clipped to the mapping while it animates. */
class TileManager {
    /**
     * Add order is draw order, so a later tile paints over an earlier one.
     */
    private final List<DrawableWrapper<?>> tiles = new ArrayList<>();
    /**
     * When true, drawTiles also outlines the image rect in red.
     */
    private boolean debug;
    /** Insets as fractions of the image's left, top, right and bottom; null when not mapped. */
    private float[] mapping;

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    // The image is one whole tile: there is no tile bitmap to reuse, cache or prefetch.
    void setUseInBitmap(boolean useInBitmap) {
    }

    void setUseLruCache(boolean useLruCache) {
    }

    void setUsePrefetch(boolean usePrefetch) {
    }

    void addDrawable(DrawableWrapper<?> tile) {
        tiles.add(tile);
    }

    List<DrawableWrapper<?>> getTiles() {
        // Returns the live list, so any change a caller makes to it changes what is drawn.
        return tiles;
    }

    List<Drawable> getDrawables() {
        // A new list on each call, without the tiles whose drawable is not set yet.
        List<Drawable> drawables = new ArrayList<>();
        for (DrawableWrapper<?> tile : tiles) {
            if (tile.drawable != null) {
                drawables.add(tile.drawable);
            }
        }
        return drawables;
    }

    List<Float> getScales() {
        List<Float> scales = new ArrayList<>();
        for (DrawableWrapper<?> tile : tiles) {
            // Only tiles with a known size count, since getScale returns -1 otherwise; an empty
            // list means no tile has a size yet.
            if (tile.getScale() > 0) {
                scales.add(tile.getScale());
            }
        }
        return scales;
    }

    boolean containsDrawable(Drawable drawable) {
        // The list holds no nulls, so passing null never matches.
        return getDrawables().contains(drawable);
    }

    Drawable getPlaceHolderDrawable() {
        // Returns the first placeholder in draw order, or null when there is none.
        for (Drawable drawable : getDrawables()) {
            if (drawable instanceof PlaceHolderDrawable) {
                return drawable;
            }
        }
        return null;
    }

    void setMapping(float left, float top, float right, float bottom, boolean enabled, float fraction) {
        // A call with enabled false drops the mapping, so the whole image rect is drawn again.
        mapping = enabled ? new float[]{left, top, right, bottom} : null;
    }

    void prepareTilesForAnimation() {
        // Drops the mapping so the next draw shows the whole image rect.
        mapping = null;
    }

    void drawTiles(Canvas canvas, RectF imageRect, RectF viewRect, RectF viewVisibleRect, Matrix matrix) {
        int save = canvas.save();
        // This clip is in view coordinates because it comes before the matrix. The visible rect,
        // or the whole view when none is given, bounds the image at any zoom.
        canvas.clipRect(viewVisibleRect != null ? viewVisibleRect : viewRect);
        canvas.concat(matrix);
        if (mapping != null) {
            // This clip is in image coordinates because it comes after the matrix, and each inset
            // is a fraction of the image size. For a 400x300 image at 0,0 with mapping 0.1, 0,
            // 0.1, 0.5, the clip runs from 40,0 to 360,150.
            canvas.clipRect(imageRect.left + mapping[0] * imageRect.width(), imageRect.top + mapping[1] * imageRect.height(),
                    imageRect.right - mapping[2] * imageRect.width(), imageRect.bottom - mapping[3] * imageRect.height());
        }
        for (DrawableWrapper<?> tile : tiles) {
            tile.draw(canvas);
        }
        if (debug) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            // Drawn after the matrix, so the outline moves with the image. The default stroke
            // width of 0 keeps the line one pixel wide at any zoom.
            canvas.drawRect(imageRect, paint);
        }
        // Undoes both clips and the matrix, leaving the caller's canvas as it was.
        canvas.restoreToCount(save);
    }

    void clear() {
        tiles.clear();
        mapping = null;
    }

    void recycle() {
        // Each tile's recycle runs before clear drops it, because after clear this class can no
        // longer reach the tiles.
        for (DrawableWrapper<?> tile : tiles) {
            tile.recycle();
        }
        clear();
    }
}
