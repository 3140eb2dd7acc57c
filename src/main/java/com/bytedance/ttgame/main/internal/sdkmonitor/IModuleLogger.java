package com.bytedance.ttgame.main.internal.sdkmonitor;

/** One module's monitor log. */
public interface IModuleLogger {
    void d(String event, String msg);

    void e(String event, String msg);
}
