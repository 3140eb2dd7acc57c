/*
 * Lazily created singleton that starts the native scheduler at most once per process, on API
 * levels above 22 when SchedulerNativeHolder.a() returns true. It gives nativeInit the app's
 * target SDK version, the caller's flags and the context. It sets bit 0x400 in the flags when
 * EmulatorDetector reports an emulator with a native bridge.
 */
package gsdk.impl.boost.DEFAULT;

import android.content.Context;
import android.os.Build;

import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.common.jato.scheduler.SchedulerNativeHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class SchedulerInitializer {
    private static SchedulerInitializer instance;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized SchedulerInitializer getInstance() {
        if (instance == null) {
            instance = new SchedulerInitializer();
        }
        return instance;
    }

    /**
     * Same as initWithFlags with flags 0.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT > 22) {
            initWithFlags(context, 0);
        }
    }

    public void initWithFlags(Context context, int flags) {
        // compareAndSet runs first, so the first call uses up the only attempt even if the API or
        // a() check then fails; later calls do nothing. Example: flags 0 on an emulator with a
        // bridge become 0x400.
        if (initialized.compareAndSet(false, true)
                && Build.VERSION.SDK_INT > 22
                && SchedulerNativeHolder.a()) {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            ByteHook.a();

            // extra flag when running on an emulator with an ARM native bridge
            if(EmulatorDetector.hasNativeBridge()){
                flags = flags | 0x400;
            }

            SchedulerNativeHolder.nativeInit(targetSdkVersion,flags,context);
        }
    }
}
