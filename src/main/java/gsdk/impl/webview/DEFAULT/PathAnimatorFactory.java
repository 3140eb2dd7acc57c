/*
 * Builds a value holder that moves a PointF property along a path; the null converter means the
 * path's points are set on the property directly.
 */
package gsdk.impl.webview.DEFAULT;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

final class PathAnimatorFactory {
    static <T> PropertyValuesHolder create(Property<T, PointF> property, Path path) {
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
