package gsdk.library.wrapper_utility;

import android.util.Log;

/** Calls a public method by name; a missing method or its failure is logged, and the result is null. */
public class Reflect {
    private final Object target;

    private Reflect(Object target) {
        this.target = target;
    }

    public static Reflect on(Object target) {
        return new Reflect(target);
    }

    public Object call(String name, Class<?>[] types, Object[] args) {
        try {
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Log.w("Reflect", "cannot call " + name + " on " + target, e);
            return null;
        }
    }
}
