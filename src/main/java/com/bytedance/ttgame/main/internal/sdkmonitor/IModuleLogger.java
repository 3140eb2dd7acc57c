package com.bytedance.ttgame.main.internal.sdkmonitor;

public interface IModuleLogger {
    void i(String event, String msg);

    void e(String event, String msg);
}
