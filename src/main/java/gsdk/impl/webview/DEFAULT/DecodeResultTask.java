/*
 * Starts a DecodeTask as soon as it is built and, when the bitmap arrives, wraps it in a
 * BitmapDrawable placed over imageRect and redraws the view. The result is handled inside a post
 * to the view, as is recycle's flag, which tells a late arrival to free its bitmap instead of
 * showing it.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/** The tile of a decoded image: empty until the decode ends, then the bitmap over imageRect. */
class DecodeResultTask extends DrawableWrapper<BitmapDrawable> {
    private final DecodeTask task;
    private final RectF imageRect;
    private boolean recycled;

    DecodeResultTask(DecodeTask task, TouchBaseImageView view, RectF imageRect) {
        super(null);
        this.task = task;
        this.imageRect = imageRect;
        // The decode ends on a pool thread; the post moves the handling onto the view's thread.
        task.start(bitmap -> view.post(() -> {
            if (bitmap == null) {
                return;
            }
            // recycle came first, so the new bitmap is freed at once and never shown.
            if (recycled) {
                bitmap.recycle();
                return;
            }
            drawable = new BitmapDrawable(view.getResources(), bitmap);
            // Bounds are imageRect rounded to whole pixels, e.g. a left edge of 10.6 becomes 11.
            drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right), Math.round(imageRect.bottom));
            drawable.setCallback(view);
            view.invalidate();
        }));
    }

    @Override
    float getScale() {
        // Drawn width over decoded width: an imageRect 500 wide over a 2000 px image gives 0.25.
        return imageRect.width() / task.getWidth();
    }

    @Override
    void recycle() {
        // Set first, so a decode still running is freed when it arrives.
        recycled = true;
        if (drawable != null) {
            drawable.getBitmap().recycle();
            drawable = null;
        }
    }
}
