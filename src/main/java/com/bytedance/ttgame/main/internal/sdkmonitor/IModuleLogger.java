package com.bytedance.ttgame.main.internal.sdkmonitor;

/** A module's log: each entry goes to the log and to the SDK monitor under the module's name. */
public interface IModuleLogger {
    void d(String event, String msg);

    void i(String event, String msg);

    void w(String event, String msg);

    void w(String event, String msg, Throwable t);

    void e(String event, String msg);

    void e(String event, String msg, Throwable t);
}
