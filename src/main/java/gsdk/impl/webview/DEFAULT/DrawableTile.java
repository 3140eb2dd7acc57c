/*
 * A tile whose drawable is stretched over the image rect, rounded to whole pixels, with the view
 * as its callback so the drawable can ask that view to invalidate.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class DrawableTile extends DrawableWrapper<Drawable> {
    DrawableTile(Drawable drawable, TouchBaseImageView view, RectF imageRect, ImageFillMode fillMode) {
        super(drawable);
        drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right), Math.round(imageRect.bottom));
        drawable.setCallback(view);
    }
}
