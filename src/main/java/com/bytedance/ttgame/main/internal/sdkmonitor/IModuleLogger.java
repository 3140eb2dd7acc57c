package com.bytedance.ttgame.main.internal.sdkmonitor;

/** One module's log: each entry has a key (what happened) and a message. */
public interface IModuleLogger {
    void d(String key, String msg);

    void i(String key, String msg);

    void w(String key, String msg);

    void w(String key, String msg, Throwable t);

    void e(String key, String msg);

    void e(String key, String msg, Throwable t);
}
