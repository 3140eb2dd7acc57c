/*
 * Looks up declared fields, methods and constructors, and loads classes, by name. On Android Q and
 * later each lookup invokes Class's own getDeclaredField, getDeclaredMethod,
 * getDeclaredConstructor or forName through Method objects fetched once in the static initializer.
 * On older versions, or when that Method could not be fetched or the call returned null, it calls
 * the same Class method directly. Any exception is rethrown unchanged without being declared.
 */
package gsdk.impl.boost.DEFAULT;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {

    private static final String TAG = "DoubleReflector";

    private static Method getDeclaredFieldMethod;
    private static Method getDeclaredMethodMethod;
    private static Method getDeclaredConstructorMethod;

    private static Method forNameMethod;

    static {
        try {
            getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            getDeclaredConstructorMethod = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);

            forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
        } catch (Throwable ignore) {
        }
    }

    public static Field getDeclaredField(Class<?> clazz, String name) {
        try {
            Field field = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && getDeclaredFieldMethod != null) {
                // A missing field makes invoke throw InvocationTargetException, which is rethrown
                // as is; the direct lookup below runs only when this branch was skipped or
                // returned null.
                field = (Field) getDeclaredFieldMethod.invoke(clazz, name);
            }
            if (field == null) {
                field = clazz.getDeclaredField(name);
            }
            return field;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            Method method = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && getDeclaredMethodMethod != null) {
                // name and the parameterTypes array are passed as the two arguments of
                // getDeclaredMethod(String, Class[]).
                method = (Method) getDeclaredMethodMethod.invoke(clazz, name, parameterTypes);
            }
            if (method == null) {
                method = clazz.getDeclaredMethod(name, parameterTypes);
            }
            return method;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Constructor getDeclaredConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        try {
            Constructor constructor = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && getDeclaredConstructorMethod != null) {
                // The array is wrapped so invoke takes it as the single Class[] argument; passing
                // (String.class) unwrapped would hand String.class itself where a Class[] is
                // expected.
                constructor = (Constructor) getDeclaredConstructorMethod.invoke(clazz, new Object[]{parameterTypes});
            }

            if (constructor == null) {
                constructor = clazz.getDeclaredConstructor(parameterTypes);
            }

            return constructor;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Class<?> forName(String name) {
        try {
            Class<?> clazz = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && forNameMethod != null) {
                // Null receiver because forName is static.
                clazz = (Class<?>) forNameMethod.invoke(null, name);
            }

            if (clazz == null) {
                clazz = Class.forName(name);
            }

            return clazz;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
