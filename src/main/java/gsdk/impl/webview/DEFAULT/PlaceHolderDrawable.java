/*
 * A solid color drawable whose bounds are the image rect rounded to whole pixels; TileManager
 * picks it out of the tiles by its type.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

class PlaceHolderDrawable extends ColorDrawable {
    PlaceHolderDrawable(int color, RectF imageRect) {
        super(color);
        setBounds(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right), Math.round(imageRect.bottom));
    }
}
