/*
 * Calls a native wrapper, loaded from an embedded dex image, to block garbage collection for a
 * requested delay. startGcBlock first checks the platform and switch gate in isGcBlockAllowed and
 * the delay range. It then builds a class loader over the dex bytes and copies the app loader's
 * native library search path into it. It loads the wrapper class and calls its static
 * postStartBlockGc. All state is static: the switch set by setEnabled, plus a disable file read on
 * every call.
 */
package gsdk.impl.boost.DEFAULT;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Base64;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class GcBlocker {
  private static final boolean DEBUG = false;
  private static final String TAG = "GcBlocker";
  /**
   * Callers may pass this as delayMs; startGcBlock adds EXTRA_DELAY_MS, so the wrapper receives
   * 2150.
   */
  public static final long DEFAULT_DELAY_MS = 2000L;
  public static final long EXTRA_DELAY_MS = 150L;

  /**
   * Defaults to on; after setEnabled(false), later startGcBlock calls return before doing any
   * work.
   */
  private static boolean enabled = true;
  /**
   * While a file exists at this path, isGcBlockAllowed refuses, whatever the enabled switch says.
   */
  private static final String DISABLE_FILE_PATH = "/data/local/tmp/disable-debug-gcblocker";

  private static final long ZERO_DURATION_MS = 0L;
  private static final long MAX_DURATION_MS = 10000L;

  private static final String NATIVE_WRAPPER_CLASS =
      "com.bytedance.common.jato.gcblocker.NativeWrapper";

  private static final String SHELL_TAG = "jatoshell";

  // The value is in Base64.
  private static final byte[] DEX_PAYLOAD = Base64.decode(
      "ZGV4CjAzNQCUdxlOqnwiexwJzZaCAZzYnRISM2A0BGF0AwAAcAAAAHhWNBIAAAAAAAAAAOACAAAQAAAAcAAAAAcAAACwAAAABQAAAMwAAAAAAAAAAAAAAAYAAAAIAQAAAQAAADgBAAAcAgAAWAEAAMYBAADOAQAA0QEAAAYCAAAaAgAALgIAAEICAABWAgAAWQIAAF4CAABiAgAAaAIAAH0CAACKAgAAkAIAAKICAAABAAAAAgAAAAMAAAAEAAAABQAAAAcAAAALAAAABwAAAAUAAAAAAAAACAAAAAUAAACkAQAACQAAAAUAAACsAQAACgAAAAUAAAC0AQAACQAAAAUAAADAAQAAAQAAAAAAAAABAAQADQAAAAEAAwAOAAAAAQABAA8AAAACAAAAAAAAAAQAAgAMAAAAAQAAAAEAAAACAAAAAAAAAAYAAAAAAAAAyAIAAAAAAAABAAEAAQAAALMCAAAEAAAAcBAEAAAADgABAAEAAAAAALgCAAABAAAADgAAAAYABQAEAAAAvgIAAAcAAABxEAUAAQBxQAMAMlQOAAAAAgAAAAAAAAABAAAAAwAAAAMAAAADAAAAAAAAAAEAAAAGAAY8aW5pdD4AAUoAM0xjb20vYnl0ZWRhbmNlL2NvbW1vbi9qYXRvL2djYmxvY2tlci9OYXRpdmVXcmFwcGVyOwASTGphdmEvbGFuZy9PYmplY3Q7ABJMamF2YS9sYW5nL1N0cmluZzsAEkxqYXZhL2xhbmcvU3lzdGVtOwASTmF0aXZlV3JhcHBlci5qYXZhAAFWAANWSkoAAlZMAARWTEpKABNbTGphdmEvbGFuZy9TdHJpbmc7AAtsb2FkTGlicmFyeQAEbWFpbgAQcG9zdFN0YXJ0QmxvY2tHYwAPcHJlU3RhcnRCbG9ja0djABEABw4AEgEABw4AFgMAAAAHDj09AAAABAAAgYAE2AIBCfACAQmEAwGKAgAAAAwAAAAAAAAAAQAAAAAAAAABAAAAEAAAAHAAAAACAAAABwAAALAAAAADAAAABQAAAMwAAAAFAAAABgAAAAgBAAAGAAAAAQAAADgBAAABIAAAAwAAAFgBAAABEAAABAAAAKQBAAACIAAAEAAAAMYBAAADIAAAAwAAALMCAAAAIAAAAQAAAMgCAAAAEAAAAQAAAOACAAA=",
      0);

  /**
   * Loads the native wrapper from an in-memory dex and asks it to block GC.
   *
   * @param delayMs delay time in ms, if <code>delayMs</code> is 0 or larger than
   *                <code>MAX_DURATION_MS</code>, it won't take effect.
   */
  public static void startGcBlock(Context context, long delayMs) {
    if (!isGcBlockAllowed()) {
      return;
    }
    // Only 1 to 10000 ms pass: 0, negatives and 10001 return silently, while 2000 passes and is
    // sent on as 2150.
    if (delayMs <= ZERO_DURATION_MS || delayMs > MAX_DURATION_MS) {
      return;
    }
    // The buffer wraps the decoded bytes without copying, and the new loader reads the dex image
    // from it.
    ByteBuffer data = ByteBuffer.wrap(DEX_PAYLOAD);
    try {
      Trace.beginSection("CreateClassLoader");
      // A missing class makes forName throw rather than return null, so that case lands in the
      // catch, which ends this trace section.
      Class dexClassLoader = Class.forName("dalvik.system.InMemoryDexClassLoader");
      if (dexClassLoader == null) {
        Trace.endSection();
        return;
      }
      Constructor constructor =
          dexClassLoader.getConstructor(ByteBuffer.class, ClassLoader.class);
      if (constructor == null) {
        Trace.endSection();
        return;
      }
      // The app's own loader is the parent, so classes not in the embedded dex resolve through the
      // app.
      WeakReference<BaseDexClassLoader> weakLoader =
          new WeakReference<>(
              (BaseDexClassLoader) constructor.newInstance(data, context.getClassLoader()));
      Trace.endSection();

      Trace.beginSection("InitClassLoader");
      BaseDexClassLoader loader = weakLoader.get();
      if (loader == null) {
        Trace.endSection();
        return;
      }
      // getDeclaredField throws when the field is absent, so such failures also go to the catch.
      Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
      if (pathListField == null) {
        Trace.endSection();
        return;
      }
      pathListField.setAccessible(true);
      Object originPathList = pathListField.get(context.getClassLoader());
      Object pathList = pathListField.get(loader);
      if (originPathList == null || pathList == null) {
        Trace.endSection();
        return;
      }
      Field nativeLibraryPathElementsField =
          pathList.getClass().getDeclaredField("nativeLibraryPathElements");
      if (nativeLibraryPathElementsField == null) {
        Trace.endSection();
        return;
      }
      nativeLibraryPathElementsField.setAccessible(true);
      // Native libraries requested through the new loader are then looked up in the app loader's
      // library directories.
      nativeLibraryPathElementsField.set(pathList, nativeLibraryPathElementsField.get(originPathList));

      // Load the wrapper class from the in-memory dex.
      Class wrapper = loader.loadClass(NATIVE_WRAPPER_CLASS);
      Trace.endSection();

      Trace.beginSection("BlockGc");
      Method startBlockGc =
          wrapper.getMethod("postStartBlockGc", String.class, long.class, long.class);
      // The method is static, so the receiver argument is ignored; it gets the tag, current uptime
      // in ms and delayMs plus 150.
      startBlockGc.invoke(wrapper,
          SHELL_TAG,
          SystemClock.uptimeMillis(),
          delayMs + EXTRA_DELAY_MS);
      Trace.endSection();

    } catch (Exception e) {
      // Any reflection or loading failure is only printed; the caller gets no signal. Each one is
      // thrown inside a trace section, which is ended here.
      Trace.endSection();
      e.printStackTrace();
    }
  }
  public static void setEnabled(boolean mflag) {
    enabled = mflag;
  }
  /**
   * Only API levels 26 to 28 (O to P) pass; the disable file is checked before the enabled switch.
   */
  private static boolean isGcBlockAllowed() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      return false;
    }
    if (new File(DISABLE_FILE_PATH).exists()) {
      Log.d(TAG, "gcblock disabled");
      //设置了不允许才跳过
      return false;
    }
    return enabled;
  }
}
