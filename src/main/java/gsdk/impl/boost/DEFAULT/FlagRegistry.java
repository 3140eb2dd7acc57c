/*
 * Keeps one shared boolean flag per name, created on first request and then read or set through
 * the returned AtomicBoolean.
 */
package gsdk.impl.boost.DEFAULT;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程安全、支持动态创建
 */
public class FlagRegistry {

  private static final Map<String, AtomicBoolean> flags = new HashMap<>();

  /**
   * Locking the map makes concurrent callers with the same name get the one instance, which starts
   * false.
   */
  public static AtomicBoolean getOrCreateFlag(String name) {
    synchronized (flags) {
      AtomicBoolean flag = flags.get(name);
      if (flag == null) {
        flag = new AtomicBoolean(false);
        flags.put(name, flag);
      }
      return flag;
    }
  }
}
