/*
 * Finds the kernel thread id of this process's thread named RenderThread and reports it through
 * TidCallback. It reads the stat file of each entry under /proc/<pid>/task. On API 29 and up one
 * pass is made. Below that the scan repeats every 100 ms until the thread is found or the 1 s
 * timeout, checked at the start of each pass, calls onError. The found state is static, so once a
 * tid has been reported, later calls skip the loop and invoke no callback.
 */
package gsdk.impl.boost.DEFAULT;

import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeoutException;

public class RenderThreadTidFetcher {

  private static long startTime = 0L;
  private static final long TIMEOUT_MS = 1000;
  private static boolean tidFound = false;

  public static void fetchRenderThreadTid(TidCallback callback) {
    try {
      startTime = System.currentTimeMillis();
      while (!tidFound) {
        if (System.currentTimeMillis() - startTime >= TIMEOUT_MS) {
          callback.onError(new TimeoutException("too long to fetch renderthread tid"));
          return;
        }
        String statLine;
        int pid = Process.myPid();
        // Each subdirectory is one thread of this process, named by its tid.
        File directory = new File("/proc/" + pid + "/task/");
        if (directory.isDirectory()) {
          BufferedReader bufferedReader;
          File[] files = directory.listFiles();
          if (files != null) {
            for (File file : files) {
              bufferedReader = null;
              statLine = "";
              try {
                bufferedReader =
                    new BufferedReader(new FileReader(file.getPath() + "/stat"), 100);
                statLine = bufferedReader.readLine();
              } catch (Throwable throwable) {
                if (bufferedReader != null) {
                  bufferedReader.close();
                }
                bufferedReader = null;
              }
              if (bufferedReader != null) {
                bufferedReader.close();
              }
              // statLine stays "" when opening or reading fails; a null from readLine throws here instead
              // and reaches onError.
              if (!statLine.isEmpty()) {
                // A stat line starts with the tid and then the thread name in parentheses: 1234
                // (RenderThread) S ... gives parts[0] = 1234 and parts[1] = (RenderThread).
                String[] parts = statLine.split(" ");
                if (parts.length >= 2 && parts[1].equals("(RenderThread)")) {
                  // A non-numeric first field, or an exception thrown by onTidFound itself,
                  // reaches onError through the outer catch without setting tidFound.
                  callback.onTidFound(Integer.parseInt(parts[0]));
                  tidFound = true;
                  break;
                }
              }
            }
          }
        }

        // Retries only on versions below 29
        if (Build.VERSION.SDK_INT >= 29) {
          // On API 29 and up, a scan that finds nothing returns with no callback at all.
          return;
        }
        Thread.sleep(100L);
      }
    } catch (Throwable throwable) {
      callback.onError(throwable);
    }
  }

  public interface TidCallback {
    void onTidFound(int tid);

    void onError(Throwable tr);
  }
}
