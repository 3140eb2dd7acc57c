/*
 * Shows a short toast whose view is a TextView with the icon drawn above the text.
 */
package gsdk.library.wrapper_share;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/** A short toast of a text with an icon above it. */
public final class ShareToastUtils {
    private ShareToastUtils() {
    }

    public static void showToast(Context context, int ignored, int iconRes, int textRes) {
        TextView view = new TextView(context);
        view.setText(textRes);
        // The four arguments are the left, top, right and bottom drawables, so iconRes sits on top
        // and 0 leaves a side empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
