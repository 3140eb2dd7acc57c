/*
 * Gives the path an animation follows from a start point to an end point.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Path;

public interface PathProvider {
    Path getPath(float startX, float startY, float endX, float endY);
}
