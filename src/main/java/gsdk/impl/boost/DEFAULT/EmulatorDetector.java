/*
 * Reads the system property ro.kernel.qemu through reflection on android.os.SystemProperties to
 * decide whether the device is an emulator. Only on an emulator does it then check whether an ARM
 * native bridge library file exists. Both answers are cached in static ints, where -1 means not
 * yet computed, 0 false and 1 true. Every method synchronizes on the class.
 */
package gsdk.impl.boost.DEFAULT;

import java.io.File;
import java.lang.reflect.Method;

public class EmulatorDetector {
    private static int emulatorCache = -1;
    private static int armCache = -1;

    public synchronized static String getSystemProperty(String propName) {
        Class spClz;
        try {
            spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getDeclaredMethod("get",
                    String.class);
            // The static get ignores the spClz receiver; any failure is rethrown unchanged through
            // sneakyThrow.
            return (String) getMethod.invoke(spClz, propName);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public synchronized static boolean hasNativeBridge() {
        if (armCache != -1) {
            return armCache > 0;
        }

        if (!isEmulator()) {
            armCache = 0;
            return false;
        }

        // Reached only on an emulator, so real devices never check this path.
        if (new File("/system/lib/arm/nb/libc.so").exists()) {
            armCache = 1;
        } else {
            armCache = 0;
        }
        return armCache > 0;
    }

    public synchronized static boolean isEmulator() {
        if (emulatorCache != -1) {
            return emulatorCache > 0;
        }

        // Any exception while reading or comparing the property caches false, so detection is
        // tried once per process.
        try {
            if (getSystemProperty("ro.kernel.qemu").equals("1")) {
                emulatorCache = 1;
            } else {
                emulatorCache = 0;
            }
        } catch (Throwable t) {
            emulatorCache = 0;
        }

        return emulatorCache > 0;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
