package gsdk.impl.webview.DEFAULT;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** One tile: a drawable laid over the image rect (null until it is ready). */
public class DrawableWrapper<T extends Drawable> {
    T drawable;

    public DrawableWrapper(T drawable) {
        this.drawable = drawable;
    }

    /** Image rect units per drawable pixel, -1 for a drawable without a size. */
    float getScale() {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return -1;
        }
        return drawable.getBounds().width() / (float) drawable.getIntrinsicWidth();
    }

    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    void recycle() {
    }
}
